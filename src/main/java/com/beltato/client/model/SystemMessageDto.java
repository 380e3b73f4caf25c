/*
 * Holds one customer service chat message: who sent it, its kinds, the content, the sender's
 * image, the time and a link. There are setters for id, sender, type, message kind, action,
 * content, head image and date, so a caller can build a message itself. consultId, consultOption
 * and url can only be read.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 客服消息
 */
public class SystemMessageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is a boxed Long, so it can be null, unlike consultId, which is a primitive that defaults
	 * to 0.
	 */
	private Long id;
	private long consultId;
	private int sourceType; // 0 客服, 1 医生
	private int type;
	private String msgType; // text, image, article
	private String action;
	private String consultOption;
	private String content;
	private String headImage;
	private String createDate;
	private String url;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getConsultId() {
		return consultId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getConsultOption() {
		return consultOption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUrl() {
		return url;
	}
}
