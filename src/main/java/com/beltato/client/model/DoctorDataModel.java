/*
 * Wraps one DoctorModel in the doctorDto field; the value is null until the setter runs.
 */
package com.beltato.client.model;

public class DoctorDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 6552802532237682261L;
	
	private DoctorModel doctorDto;

	public DoctorModel getDoctorDto() {
		return doctorDto;
	}

	public void setDoctorDto(DoctorModel doctorDto) {
		this.doctorDto = doctorDto;
	}
    
}
