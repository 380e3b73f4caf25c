/*
 * Holds a doctor's profile: image urls, name, sex, birthday, hospital, department, dictinoaryName,
 * position, specialty, introduction, star level and certification status. Only professional and
 * introduction have setters, so they are the only fields that can change after the object is
 * filled.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 医生资料
 */
public class DoctorModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realHeadImage;
	private String doctorName;
	/**
	 * sex is boxed, so a missing value stays null rather than 0. Unboxing it without a null check
	 * throws a NullPointerException.
	 */
	private Integer sex; // 1 男
	/**
	 * birthday is a String, so the Gson date format set in JsonParserFactory does not apply to it
	 * and the value is kept exactly as received.
	 */
	private String birthday;
	private String hospitalName;
	private String departName;
	private String dictinoaryName;
	private String positionName;
	private String professional; // 擅长
	private String introduction; // 简介
	private String backgroundImage;
	/**
	 * Because these two are primitive ints, they read 0 when the source leaves them out, and 0
	 * cannot be told apart from a missing value.
	 */
	private int starLevel;
	private int doctorCertificationStatus;

	public String getRealHeadImage() {
		return realHeadImage;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public Integer getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDepartName() {
		return departName;
	}

	public String getDictinoaryName() {
		return dictinoaryName;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public int getDoctorCertificationStatus() {
		return doctorCertificationStatus;
	}
}
