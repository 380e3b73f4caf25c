/*
 * Serializable bundle of seven strings, each stored and returned unchanged with no parsing or
 * validation.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 提现用 医生信息
 */
public class DoctorWithdrawShowDto implements Serializable {

	private static final long serialVersionUID = 8012625638277595020L;

	private String doctorName; //医生的姓名

	/**
	 * The card number is kept as given; no masking or format check happens here.
	 */
	private String accountNo; //医生的卡号

	private String bankName;  //医生的银行名字

	/**
	 * The arrival time is plain text, not a date type.
	 */
	private String toAccount; //到账时间

	/**
	 * Fee and limit are strings, so any arithmetic needs parsing by the caller, and parsing fails
	 * on non-numeric text.
	 */
	private String feeNum;  //手续费

	private String feeLimit;  //提现金额限制

	private String remind;  //提示

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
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
	
	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public String getFeeNum() {
		return feeNum;
	}

	public void setFeeNum(String feeNum) {
		this.feeNum = feeNum;
	}

	public String getFeeLimit() {
		return feeLimit;
	}

	public void setFeeLimit(String feeLimit) {
		this.feeLimit = feeLimit;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}
}
