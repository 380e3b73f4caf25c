/*
 * Serializable record of one quick consult: case description, patient sex and age, fee, grab
 * state, medical class, creation time and the related doctor, trade and consult ids. Several
 * values come in pairs of a code and a display string, and each half of a pair is set on its own.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class FastConsultDtoModel implements Serializable
{
	/**
	 * Fixed stream version keeps serialized instances readable while the class stays compatible.
	 */
	private static final long serialVersionUID = -2968058950592688626L;
	
	private String caseDescription;
	/**
	 * The pairs consultFee/consultFeeStr, grabState/grabStateStr, medicalClassCode/medicalClassStr
	 * and sex/sexDes are independent fields. No setter updates its partner, so the two can drift
	 * apart unless callers set both.
	 */
	private int consultFee;
	private String consultFeeStr;
	private long consultId;
	private String createTime;
	private long doctorId;
	private int grabState;
	private String grabStateStr;
	private long medicalClassCode;
	private String medicalClassStr;
	private String openId;
	private String sexDes;
	private String tradeNo;
	/**
	 * age is a double, so it can carry a fractional value. Like sex, it reads 0 when never set,
	 * which is indistinguishable from a real 0.
	 */
	private double age;
	private int sex;
	
	public long getConsultId() {
		return consultId;
	}
	public void setConsultId(long consultId) {
		this.consultId = consultId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSexDes() {
		return sexDes;
	}
	public void setSexDes(String sexDes) {
		this.sexDes = sexDes;
	}
	public double getAge() {
		return age;
	}
	public void setAge(double age) {
		this.age = age;
	}
	public long getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}
	public long getMedicalClassCode() {
		return medicalClassCode;
	}
	public void setMedicalClassCode(long medicalClassCode) {
		this.medicalClassCode = medicalClassCode;
	}
	public String getMedicalClassStr() {
		return medicalClassStr;
	}
	public void setMedicalClassStr(String medicalClassStr) {
		this.medicalClassStr = medicalClassStr;
	}
	public String getCaseDescription() {
		return caseDescription;
	}
	public void setCaseDescription(String caseDescription) {
		this.caseDescription = caseDescription;
	}
	public int getGrabState() {
		return grabState;
	}
	public void setGrabState(int grabState) {
		this.grabState = grabState;
	}
	public String getGrabStateStr() {
		return grabStateStr;
	}
	public void setGrabStateStr(String grabStateStr) {
		this.grabStateStr = grabStateStr;
	}
	public String getConsultFeeStr() {
		return consultFeeStr;
	}
	public void setConsultFeeStr(String consultFeeStr) {
		this.consultFeeStr = consultFeeStr;
	}
	public int getConsultFee() {
		return consultFee;
	}
	public void setConsultFee(int consultFee) {
		this.consultFee = consultFee;
	}
	
	
}
