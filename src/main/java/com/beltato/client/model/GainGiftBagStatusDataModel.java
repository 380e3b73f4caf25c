/*
 * Holds the claim state of a gift bag: a contact name and phone number, a status code, a needed
 * count and the gift bag object itself, all plain fields.
 */
package com.beltato.client.model;

public class GainGiftBagStatusDataModel extends AbstractBaseModel{

	private static final long serialVersionUID = 1L;
	private String contactPerson;
	private String phoneNumber;
	/**
	 * gainStatus is primitive and reads 0 when unset. needNumber is a boxed Integer that stays
	 * null until set, so unboxing it on a fresh instance throws NullPointerException.
	 */
	private int gainStatus;
	private Integer needNumber;
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public int getGainStatus() {
		return gainStatus;
	}
	public void setGainStatus(int gainStatus) {
		this.gainStatus = gainStatus;
	}
	public Integer getNeedNumber() {
		return needNumber;
	}
	public void setNeedNumber(Integer needNumber) {
		this.needNumber = needNumber;
	}
	
	
	private GiftBagDtoModel giftBagDto;

	public GiftBagDtoModel getGiftBagDto() {
		return giftBagDto;
	}
	public void setGiftBagDto(GiftBagDtoModel giftBagDto) {
		this.giftBagDto = giftBagDto;
	}
}
