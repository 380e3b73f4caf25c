/*
 * Holds one past consultation as the doctor sees it: the patient's identity and profile, the
 * description, the consult state as both a code and display text, the fee, and flags for sharing,
 * fan and anonymity. shareStatus is the only field with a setter, so it is the one value a caller
 * can update in place.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 我的咨询 (历史)
 */
public class MyConsultDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String openid;
	private String userName;
	private String headImageUrl;
	/**
	 * Sex and age are strings here, unlike the int sex code in UserInformationDtoModel.
	 */
	private String sex;
	private String age;
	private String description;
	/**
	 * consultState is the numeric code, and consultStateStr holds a label that can be shown
	 * without mapping the code.
	 */
	private int consultState;
	private String consultStateStr;
	private String consultMoney; // 整数金额
	private int shareStatus; // 0 未分享, 1 已分享
	private boolean fans;
	private boolean anonymity;

	public long getId() {
		return id;
	}

	public String getOpenid() {
		return openid;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getDescription() {
		return description;
	}

	public int getConsultState() {
		return consultState;
	}

	public String getConsultStateStr() {
		return consultStateStr;
	}

	public String getConsultMoney() {
		return consultMoney;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public boolean getFans() {
		return fans;
	}

	public boolean isAnonymity() {
		return anonymity;
	}
}
