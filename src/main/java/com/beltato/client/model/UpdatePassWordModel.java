/*
 * Password change result whose status code tells the caller how the change went.
 */
package com.beltato.client.model;

/**
 * 修改密码
 */
public class UpdatePassWordModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private int status; // 1 原密码错误

	public int getStatus() {
		return status;
	}
}
