/*
 * Plain holder pairing a consult_id with its draft_text, read and written through getters and
 * setters with no checks or defaults.
 */
package com.beltato.client.db.bean;

public class Draft {

	private String consult_id;
	private String draft_text;

	public String getDraft_text() {
		return draft_text;
	}

	public void setDraft_text(String draft_text) {
		this.draft_text = draft_text;
	}

	public String getConsult_id() {
		return consult_id;
	}

	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}
}
