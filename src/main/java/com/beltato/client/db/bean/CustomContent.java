package com.beltato.client.db.bean;

import java.io.Serializable;

/**
 * The custom content (JSON) of a push: what happened (action), to which consult, and the message.
 * account and content are filled in from the device and the notification text.
 */
public class CustomContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int action;
	private Long consultId;
	private int consultOption;
	private long msgId;
	private String msgtype;
	private String msgtime;
	private String content;
	private String account;
	/** 1: the message must be fetched from the server before it is shown */
	private int reFreshMsg;

	public int getAction() {
		return action;
	}

	public Long getConsultId() {
		return consultId;
	}

	public int getConsultOption() {
		return consultOption;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getMsgtime() {
		return msgtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getReFreshMsg() {
		return reFreshMsg;
	}
}
