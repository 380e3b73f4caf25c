/*
 * Wraps one page of withdrawal records, each a DoctorWithdrawDto, on top of AbstractBaseModel.
 */
package com.beltato.client.model;

/**
 * 提现记录
 */
public class ListWithdrawalWaterDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private Pagination<DoctorWithdrawDto> pager;

	public Pagination<DoctorWithdrawDto> getPager() {
		return pager;
	}
}
