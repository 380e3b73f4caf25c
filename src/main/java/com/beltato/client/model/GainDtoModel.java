/*
 * Carries two earnings amounts as strings, the withdrawable balance and the running total, with
 * getters only.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 收益
 */
public class GainDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bufferFinance; // 可提现
	private String totalFinance; // 累计

	public String getBufferFinance() {
		return bufferFinance;
	}

	public String getTotalFinance() {
		return totalFinance;
	}
}
