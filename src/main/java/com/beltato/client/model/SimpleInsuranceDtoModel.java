/*
 * Accident insurance details: the insured person's name, number and phone, a package phone, the
 * cover period as start and end strings, and a status code.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 意外险
 */
public class SimpleInsuranceDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String insuredName;
	private String ainsuredNo;
	private String insuredTel;
	private String packageTel;
	private String insuredStart;
	private String insuredEnd;
	/**
	 * Both -1 and 0 mean applying is possible, so a check that only tests for 0 misses the -1
	 * case.
	 */
	private int status; // -1/0 可申请

	public String getInsuredName() {
		return insuredName;
	}

	public String getAinsuredNo() {
		return ainsuredNo;
	}

	public String getInsuredTel() {
		return insuredTel;
	}

	public String getPackageTel() {
		return packageTel;
	}

	public String getInsuredStart() {
		return insuredStart;
	}

	public String getInsuredEnd() {
		return insuredEnd;
	}

	public int getStatus() {
		return status;
	}
}
