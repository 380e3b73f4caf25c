/*
 * One thank-you gift from a patient: flag size, nickname, amount, time and message, all read-only.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 感恩心意
 */
public class UserKindnessDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type; // 0/1/2 小/中/大旗
	private String nickName;
	/**
	 * The amount is an int in fen, so 500 means 5.00 yuan; divide by 100 for display.
	 */
	private int money; // 分
	private String createTime;
	private String content;

	public int getType() {
		return type;
	}

	public String getNickName() {
		return nickName;
	}

	public int getMoney() {
		return money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}
}
