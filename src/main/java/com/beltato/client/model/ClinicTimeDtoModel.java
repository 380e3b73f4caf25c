/*
 * Holds the outpatient schedule as two strings, am and pm, plus the clinic address. The class does
 * no parsing, so reading or changing a day's flag is left to callers; all three fields start null.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 门诊时间
 */
public class ClinicTimeDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String am; // 上午, 每天一位标记
	private String pm; // 下午, 每天一位标记
	private String outpatientAddress;

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getOutpatientAddress() {
		return outpatientAddress;
	}

	public void setOutpatientAddress(String outpatientAddress) {
		this.outpatientAddress = outpatientAddress;
	}
}
