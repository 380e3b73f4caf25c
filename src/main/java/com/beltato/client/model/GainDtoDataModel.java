/*
 * Pairs a gain object with a withdraw count, both set and read through plain accessors.
 */
package com.beltato.client.model;

public class GainDtoDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = -1497886955756883361L;

	private GainDtoModel gainDto;

	/**
	 * Primitive int, so it reads 0 until a count is set.
	 */
	private int doctorWithDrawCount;

	public GainDtoModel getGainDto() {
		return gainDto;
	}

	public void setGainDto(GainDtoModel gainDto) {
		this.gainDto = gainDto;
	}

	

	public int getDoctorWithDrawCount() {
		return doctorWithDrawCount;
	}

	public void setDoctorWithDrawCount(int doctorWithDrawCount) {
		this.doctorWithDrawCount = doctorWithDrawCount;
	}

}
