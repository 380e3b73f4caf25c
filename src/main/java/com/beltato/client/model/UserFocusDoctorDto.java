/*
 * Describes one follow link between a user and a doctor. It holds the doctor id, a nested user
 * model, codes for follow status, channel and read state, a follow time kept as text and a count
 * of online consults. It is a plain bean without logic.
 */
package com.beltato.client.model;

/**
 * 用户关注的医生业务模型
 */
public class UserFocusDoctorDto {
	
	private long doctorId;
	
	/**
	 * Nested user record; it is null until set, and the getter returns the same instance the
	 * setter stored.
	 */
	private WuserDtoModel  wUserDto;
	
	/** 关注状态*/
	private int focusStatus;
	
	/** 关注时间*/
	private String focusTime;
	
	/** 关注渠道*/
	private int focusChannel;
	
	/** 是否已读*/
	private int doctorRead;
	
	/** 线上咨询数*/
	private long consultNumber;

	public long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}

	public WuserDtoModel getwUserDto() {
		return wUserDto;
	}

	public void setwUserDto(WuserDtoModel wUserDto) {
		this.wUserDto = wUserDto;
	}

	public int getFocusStatus() {
		return focusStatus;
	}

	public void setFocusStatus(int focusStatus) {
		this.focusStatus = focusStatus;
	}

	public String getFocusTime() {
		return focusTime;
	}

	public void setFocusTime(String focusTime) {
		this.focusTime = focusTime;
	}

	public int getFocusChannel() {
		return focusChannel;
	}

	public void setFocusChannel(int focusChannel) {
		this.focusChannel = focusChannel;
	}

	public int getDoctorRead() {
		return doctorRead;
	}

	public void setDoctorRead(int doctorRead) {
		this.doctorRead = doctorRead;
	}

	public long getConsultNumber() {
		return consultNumber;
	}

	public void setConsultNumber(long consultNumber) {
		this.consultNumber = consultNumber;
	}

}
