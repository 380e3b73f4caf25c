/*
 * Holds three strings: the holder (name), the account number and the bank name. Each has a getter
 * and setter and stays null until set, so an instance can be filled by mapping or by hand.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
public class BankInfoDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 开户人
	private String accountNo;
	private String bankName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
