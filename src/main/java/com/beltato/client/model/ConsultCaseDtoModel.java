/*
 * Holds a consult's read-only case details. Name, age and sex are display text, so age is never
 * parsed as a number here; anonymity reads false unless it is filled.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 病例
 */
public class ConsultCaseDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String age;
	private String sexDes;
	private String description;
	private boolean anonymity; // 匿名

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getSexDes() {
		return sexDes;
	}

	public String getDescription() {
		return description;
	}

	public boolean getAnonymity() {
		return anonymity;
	}
}
