/*
 * Serializable gift bag with its id, count and description all held as strings.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class GiftBagDtoModel implements  Serializable{

	

	private static final long serialVersionUID = 1L;
	/**
	 * gainNum is a String, not a number, so callers need to parse it before any arithmetic and
	 * handle text that is not numeric.
	 */
	private String gainNum;
	private String description;
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGainNum() {
		return gainNum;
	}
	public void setGainNum(String gainNum) {
		this.gainNum = gainNum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
