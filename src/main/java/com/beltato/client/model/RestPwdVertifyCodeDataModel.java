/*
 * Reply to a password reset code request, carrying the account as a long number.
 */
package com.beltato.client.model;

/**
 * 找回密码的验证码
 */
public class RestPwdVertifyCodeDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private long account;

	public long getAccount() {
		return account;
	}
}
