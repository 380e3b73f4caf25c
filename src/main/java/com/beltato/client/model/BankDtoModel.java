/*
 * Carries only a bank name. It can be filled by field-name mapping or built locally through
 * setBankName.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 可选银行
 */
public class BankDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankName;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
