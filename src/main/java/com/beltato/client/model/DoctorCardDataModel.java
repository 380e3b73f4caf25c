/*
 * Holds a single DoctorCardModel, null until set, through a plain getter and setter.
 */
package com.beltato.client.model;

public class DoctorCardDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = -5796134827217775410L;
	
	private DoctorCardModel doctorCard;

	public DoctorCardModel getDoctorCard() {
		return doctorCard;
	}

	public void setDoctorCard(DoctorCardModel doctorCard) {
		this.doctorCard = doctorCard;
	}

}
