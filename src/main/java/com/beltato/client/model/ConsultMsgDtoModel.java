/*
 * Serializable record of one consultation message: ids, type, time, sender openid, media and
 * content links, read flag and media duration. All numeric fields are boxed, so each can be null
 * and reads null until set; the accessors store and return values unchanged.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class ConsultMsgDtoModel implements Serializable{

	private static final long serialVersionUID = -6394722601558379156L;
	/**
	 * Boxed Long ids allow null; comparing two of them with == compares references, not values,
	 * outside the small cached range.
	 */
	private Long id;
	private Long consultId;
	/**
	 * msgType is a free string, unlike the integer type field, and the class does not link the
	 * two.
	 */
	private String msgType;
	/**
	 * The time is kept as text and is not parsed.
	 */
	private String msgTime;
	private String openid;
	private Long inmsgid;
	private String mediaUrl;
	private String uuid;
	private String content;
	/**
	 * readType and type are boxed; unboxing a null into an int throws NullPointerException.
	 */
	private Integer readType;
	private String description;
	private String realUrl;
	private Integer type;
	private String realContentUrl;
	/**
	 * The duration is stored as given; its unit is not fixed here.
	 */
	private Integer mediaDura;
	
	
	
	
	
	public Integer getMediaDura() {
		return mediaDura;
	}
	public void setMediaDura(Integer mediaDura) {
		this.mediaDura = mediaDura;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getRealContentUrl() {
		return realContentUrl;
	}
	public void setRealContentUrl(String realContentUrl) {
		this.realContentUrl = realContentUrl;
	}
	public Long getConsultId() {
		return consultId;
	}
	public void setConsultId(Long consultId) {
		this.consultId = consultId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getInmsgid() {
		return inmsgid;
	}
	public void setInmsgid(Long inmsgid) {
		this.inmsgid = inmsgid;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public Integer getReadType() {
		return readType;
	}
	public void setReadType(Integer readType) {
		this.readType = readType;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getRealUrl() {
		return realUrl;
	}
	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	

}
