/*
 * Holds one withdrawal record as read-only values: it has only getters, so callers can read the
 * status, amounts, bank details, trade number and dates but never change them.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 一条提现记录
 */
public class DoctorWithdrawDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status; // 0-2 处理中, 3 已到账, 4 失败
	/**
	 * The amount is a string while fee is an int, so comparing the two needs parsing first.
	 */
	private String withdMoney; // 整数金额
	private int fee; // 低于此金额收手续费
	private String withdFee; // 手续费
	private String doctorName;
	private String bankName;
	private String accountNo;
	private String tradeNo;
	private String creatDate;
	private String expectDate;
	private String paymentTime;
	private String drawInfo; // 失败原因

	public int getStatus() {
		return status;
	}

	public String getWithdMoney() {
		return withdMoney;
	}

	public int getFee() {
		return fee;
	}

	public String getWithdFee() {
		return withdFee;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public String getExpectDate() {
		return expectDate;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public String getDrawInfo() {
		return drawInfo;
	}
}
