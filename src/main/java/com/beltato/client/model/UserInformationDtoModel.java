/*
 * Profile of one fan (patient) as the doctor sees it: nickname, avatar, sex code, age, the group
 * they are in, a remark name and description, follow state, time and channel, and two consult
 * counts. Only remarkName and description have setters, so these are the two fields a caller can
 * edit in place.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 粉丝 (患者) 资料
 */
public class UserInformationDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nicknameStr;
	private String headimgurl;
	private int sex; // 1 男, 2 女
	private String age;
	/**
	 * categoryId is an int here while UserFocusDoctorCategoryDto ids are long, so matching the two
	 * widens this value to long.
	 */
	private int categoryId;
	private String categoryName;
	private String remarkName;
	private String description;
	private int focusStatus; // 0 关注中
	private String focusTime;
	private String focusChannel;
	/**
	 * consultNub and allConsultNub are both stored as given; neither is computed in this class.
	 */
	private int consultNub;
	private int allConsultNub;

	public String getNicknameStr() {
		return nicknameStr;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFocusStatus() {
		return focusStatus;
	}

	public String getFocusTime() {
		return focusTime;
	}

	public String getFocusChannel() {
		return focusChannel;
	}

	public int getConsultNub() {
		return consultNub;
	}

	public int getAllConsultNub() {
		return allConsultNub;
	}
}
