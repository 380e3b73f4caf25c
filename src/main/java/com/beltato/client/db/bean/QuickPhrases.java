/*
 * Holds a phrase's id and text through plain getters and setters. Both fields start empty, with id
 * at 0 and content null, until they are set.
 */
package com.beltato.client.db.bean;

import java.io.Serializable;

/**
 * A quick reply phrase (table app_quick_phrases).
 */
public class QuickPhrases implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
