/*
 * Login result: a token, a login status that decides the next step, and user and certification
 * status codes; this class doesn't interpret any of them.
 */
package com.beltato.client.model;

/**
 * 登录结果
 */
public class LoginModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String token;
	private int loginStatus; // 0 成功, 1/2/3 短信验证, 4 换设备
	private int userStatus;
	private int doctorCertificationStatus;

	public String getToken() {
		return token;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public int getDoctorCertificationStatus() {
		return doctorCertificationStatus;
	}
}
