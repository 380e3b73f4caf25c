/*
 * Once the constructor has set all three fields, they cannot change, because there are no setters.
 * All three are boxed or reference types, so each may be null.
 */
package com.beltato.client.db.bean;

/**
 * Unread messages of one consult for one account.
 */
public class MessageCount {

	private Integer count;
	private Long consultID;
	private String account;

	public MessageCount(Integer count, Long consultID, String account) {
		this.count = count;
		this.consultID = consultID;
		this.account = account;
	}

	public Integer getCount() {
		return count;
	}

	public Long getConsultID() {
		return consultID;
	}

	public String getAccount() {
		return account;
	}
}
