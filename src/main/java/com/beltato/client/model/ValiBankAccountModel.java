/*
 * Holds the result of checking a card number on the shared base model: a card-type code and a
 * message.
 */
package com.beltato.client.model;

/**
 * 验证卡号得到的信息
 * 
 */
public class ValiBankAccountModel extends AbstractBaseModel{

	private static final long serialVersionUID = 2263714295898217923L;
	public static final int SAVING_CARD = 0;	//储蓄卡
	public static final int CREDIT_CARD = 1;	//信用卡
	/**
	 * Meant to match SAVING_CARD (0) or CREDIT_CARD (1). Since it defaults to 0, an unset instance
	 * reads as a saving card.
	 */
	private int credit;		//信用卡or储蓄卡
	private String creditMsg;	//储蓄卡提示信息
	
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public String getCreditMsg() {
		return creditMsg;
	}
	public void setCreditMsg(String creditMsg) {
		this.creditMsg = creditMsg;
	}
	
}
