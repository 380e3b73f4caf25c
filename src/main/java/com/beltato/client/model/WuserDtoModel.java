/*
 * A WeChat user's id, openId, nickname and avatar URL, all read-only.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 微信用户
 */
public class WuserDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String openId;
	private String nicknameStr;
	private String headimgurl;

	public long getId() {
		return id;
	}

	public String getOpenId() {
		return openId;
	}

	public String getNicknameStr() {
		return nicknameStr;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
