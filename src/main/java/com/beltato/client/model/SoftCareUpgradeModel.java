/*
 * Carries one ConsultDtoModel beside the AbstractBaseModel fields; it stays null until set.
 */
package com.beltato.client.model;

public class SoftCareUpgradeModel extends AbstractBaseModel
{

	private ConsultDtoModel consultDto;

	public ConsultDtoModel getConsultDto()
	{
		return consultDto;
	}

	public void setConsultDto(ConsultDtoModel consultDto)
	{
		this.consultDto = consultDto;
	}
}
