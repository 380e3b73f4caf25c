/*
 * Pairs a consultation case object with a treatment object; each is set and read on its own, and
 * either may be null.
 */
package com.beltato.client.model;

/**
 * 获取纸质检查单
 */
public class ConsultTreatmentModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;
	
	private ConsultCaseDtoModel consultCaseDto;
	
	private TreatmentDto treatmentDto;

	public ConsultCaseDtoModel getConsultCaseDto() {
		return consultCaseDto;
	}

	public void setConsultCaseDto(ConsultCaseDtoModel consultCaseDto) {
		this.consultCaseDto = consultCaseDto;
	}

	public TreatmentDto getTreatmentDto() {
		return treatmentDto;
	}

	public void setTreatmentDto(TreatmentDto treatmentDto) {
		this.treatmentDto = treatmentDto;
	}

}
