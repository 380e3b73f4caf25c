/*
 * Holds the list of banks and the doctor's withdrawal details so that both travel together.
 */
package com.beltato.client.model;

import java.util.ArrayList;

public class ShowWithdrawalDataModel extends AbstractBaseModel
{
	private static final long serialVersionUID = 1581818911816211203L;

	private ArrayList<BankDtoModel> bankDto;
	private DoctorWithdrawShowDto doctorWithdrawShowDto;

	public ArrayList<BankDtoModel> getBankDto()
	{
		return bankDto;
	}

	public void setBankDto(ArrayList<BankDtoModel> bankDto)
	{
		this.bankDto = bankDto;
	}

	/**
	 * The accessors use the name doctorWithdraw, not the field name, so bean-style tools report
	 * the property as doctorWithdraw.
	 */
	public DoctorWithdrawShowDto getDoctorWithdraw()
	{
		return doctorWithdrawShowDto;
	}

	public void setDoctorWithdraw(DoctorWithdrawShowDto doctorWithdraw)
	{
		this.doctorWithdrawShowDto = doctorWithdraw;
	}
}
