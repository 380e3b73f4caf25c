/*
 * Holds one gift bag application as read-only strings: who to contact, phone, address, when it was
 * applied for and a description. applyTime is a plain string, so no date parsing happens here.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 礼包申请
 */
public class GainGiftBagInfoDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contactPerson;
	private String phoneNumber;
	private String address;
	private String applyTime;
	private String description;

	public String getContactPerson() {
		return contactPerson;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getDescription() {
		return description;
	}
}
