/*
 * Holds a doctor's consultation settings: the on/off switch, the fee with its allowed range, the
 * daily consult count with its maximum, the weekly consult time, and the choices offered for count
 * and fee.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 咨询设置
 */
public class PersonalizedDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean consultStatus; // 咨询开关
	private String money; // 整数金额
	/**
	 * The range bounds are strings, like money, so checking money against them needs parsing
	 * first.
	 */
	private String minMoney;
	private String maxMoney;
	private int dayConsults;
	/**
	 * dayConsults is an int but this is a long, so comparing them widens dayConsults to long.
	 */
	private long maxDayConsults;
	private String weeklyconsultTime;
	private String[] dayReference; // 可选的每日咨询数
	private String[] optional; // 可选的费用

	public boolean isConsultStatus() {
		return consultStatus;
	}

	public String getMoney() {
		return money;
	}

	public String getMinMoney() {
		return minMoney;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public int getDayConsults() {
		return dayConsults;
	}

	public long getMaxDayConsults() {
		return maxDayConsults;
	}

	public String getWeeklyconsultTime() {
		return weeklyconsultTime;
	}

	public String[] getDayReference() {
		return dayReference;
	}

	public String[] getOptional() {
		return optional;
	}
}
