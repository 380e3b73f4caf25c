/*
 * Holds read-only consult fields: the description, sex and age as text, plus the diagnosis and
 * cure advice. With no setters, all five stay null unless mapping or deserialization fills them.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 分享到移动诊所的问诊
 */
public class ConsultShareListDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String sex;
	private String age;
	private String diagnosis;
	private String cureAdvise;

	public String getDescription() {
		return description;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public String getCureAdvise() {
		return cureAdvise;
	}
}
