/*
 * Holds an end date and an integer status, both set without validation.
 */
package com.beltato.client.model;

import java.util.Date;

public class CheckStatusDataModel extends AbstractBaseModel {

	private Date insuredEnd;
	private int status;

	
	/**
	 * Returns the stored Date object itself, so a caller can mutate it.
	 */
	public Date getInsuredEnd() {
		return insuredEnd;
	}
	public void setInsuredEnd(Date insuredEnd) {
		this.insuredEnd = insuredEnd;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
