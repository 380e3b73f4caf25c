/*
 * Holds fan counts, income figures, a card value and an attachment list, each set and read through
 * plain accessors with no validation or computed totals.
 */
package com.beltato.client.model;

import java.util.List;

public class FansActiveDetailsDataModel extends AbstractBaseModel {
	private static final long serialVersionUID = 1L;
	
	private int cardImprint;
	private List<AttatchDtoModel> attatchDtos;
	
	private long fansCurrent;
	
	private long currentIncome;
	
	private long fansSum;
	
	/**
	 * Unlike the long counters above, sumIncome is an int, so a long value needs a narrowing cast
	 * to be stored here.
	 */
	private int sumIncome;
	public int getCardImprint() {
		return cardImprint;
	}
	public void setCardImprint(int cardImprint) {
		this.cardImprint = cardImprint;
	}
	/**
	 * Returns the list as stored, not a copy; it is null until set.
	 */
	public List<AttatchDtoModel> getAttatchDtos() {
		return attatchDtos;
	}
	public void setAttatchDtos(List<AttatchDtoModel> attatchDtos) {
		this.attatchDtos = attatchDtos;
	}
	public long getFansCurrent() {
		return fansCurrent;
	}
	public void setFansCurrent(long fansCurrent) {
		this.fansCurrent = fansCurrent;
	}
	public long getCurrentIncome() {
		return currentIncome;
	}
	public void setCurrentIncome(long currentIncome) {
		this.currentIncome = currentIncome;
	}
	public long getFansSum() {
		return fansSum;
	}
	public void setFansSum(long fansSum) {
		this.fansSum = fansSum;
	}
	public int getSumIncome() {
		return sumIncome;
	}
	public void setSumIncome(int sumIncome) {
		this.sumIncome = sumIncome;
	}
	
	
	
	
	
	
}
