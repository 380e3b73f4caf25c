/*
 * Carries one ConsultDtoModel plus a clinic URL string; both start null and are set independently
 * through their accessors.
 */
package com.beltato.client.model;

/**
 * 
 * 问诊详情
 *
 */
public class ConsultDtoDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private ConsultDtoModel consultDto; // 问诊对象
	
	private String clinicUrl;

    
	public String getClinicUrl() {
		return clinicUrl;
	}

	public void setClinicUrl(String clinicUrl) {
		this.clinicUrl = clinicUrl;
	}

	public ConsultDtoModel getConsultDto() {
		return consultDto;
	}

	public void setConsultDto(ConsultDtoModel consultDto) {
		this.consultDto = consultDto;
	}
	
}
