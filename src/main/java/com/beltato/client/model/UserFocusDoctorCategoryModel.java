/*
 * Holds one page of followed-doctor entries inside the shared base model; the pager stays null
 * until set.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 关注的医生列表
 */
public class UserFocusDoctorCategoryModel  extends AbstractBaseModel implements Serializable{

	private static final long serialVersionUID = -1840811812556247249L;

	private Pagination<UserFocusDoctorDto> pager;

	public Pagination<UserFocusDoctorDto> getPager() {
		return pager;
	}

	public void setPager(Pagination<UserFocusDoctorDto> pager) {
		this.pager = pager;
	}
	
}
