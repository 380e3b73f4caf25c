/*
 * Pairs one BankInfoDtoModel with a list of BankDtoModel entries.
 */
package com.beltato.client.model;

import java.util.ArrayList;

public class BankDtoDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1964639341029457695L;

	private BankInfoDtoModel bankInfoDto;
	
	/**
	 * The setter stores the caller's list itself rather than a copy.
	 */
	private ArrayList<BankDtoModel> bankDto;

	/**
	 * These accessors are named bankInfo but read and write the bankInfoDto field.
	 */
	public BankInfoDtoModel getBankInfo() {
		return bankInfoDto;
	}

	public void setBankInfo(BankInfoDtoModel bankInfo) {
		this.bankInfoDto = bankInfo;
	}

	public ArrayList<BankDtoModel> getBankDto() {
		return bankDto;
	}

	public void setBankDto(ArrayList<BankDtoModel> bankDto) {
		this.bankDto = bankDto;
	}

}
