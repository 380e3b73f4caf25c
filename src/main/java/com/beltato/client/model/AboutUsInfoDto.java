/*
 * Holds the about page's instruction text, service phone and qq_code. There are no setters, so the
 * values arrive only through field-name mapping or deserialization; any field left unset reads as
 * null.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 关于我们
 */
public class AboutUsInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instruction;
	private String serviceTel;
	private String qq_code;

	public String getInstruction() {
		return instruction;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getQq_code() {
		return qq_code;
	}
}
