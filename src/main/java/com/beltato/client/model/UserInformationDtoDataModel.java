/*
 * Carries one user-information record inside the shared base model; the record is null until set
 * and is returned as stored.
 */
package com.beltato.client.model;

public class UserInformationDtoDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1283396052743811105L;
	private UserInformationDtoModel userInfor;

	public UserInformationDtoModel getUserInfor() {
		return userInfor;
	}

	public void setUserInfor(UserInformationDtoModel userInfor) {
		this.userInfor = userInfor;
	}
	
}
