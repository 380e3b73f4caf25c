/*
 * Holds a read-only doctor card: the name, enName, hospital, department, dictinoaryLable, position
 * and the QR code url. There are no setters, so each string stays null unless mapping fills it.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 医生名片
 */
public class DoctorCardModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String doctorName;
	private String enName;
	private String hospitalName;
	private String departName;
	/**
	 * With field-name mapping, the JSON key must use exactly this spelling or the field stays
	 * null.
	 */
	private String dictinoaryLable;
	private String positionName;
	private String realQzCodeUrl; // 二维码地址

	public String getDoctorName() {
		return doctorName;
	}

	public String getEnName() {
		return enName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDepartName() {
		return departName;
	}

	public String getDictinoaryLable() {
		return dictinoaryLable;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getRealQzCodeUrl() {
		return realQzCodeUrl;
	}
}
