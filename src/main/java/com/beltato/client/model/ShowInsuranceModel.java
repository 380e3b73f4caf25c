/*
 * Carries one SimpleInsuranceDtoModel on top of the AbstractBaseModel fields; it stays null until
 * the setter stores it.
 */
package com.beltato.client.model;

public class ShowInsuranceModel extends AbstractBaseModel
{

	private SimpleInsuranceDtoModel simpleInsuranceDto;

	public SimpleInsuranceDtoModel getSimpleInsuranceDto()
	{
		return simpleInsuranceDto;
	}

	public void setSimpleInsuranceDto(SimpleInsuranceDtoModel simpleInsuranceDto)
	{
		this.simpleInsuranceDto = simpleInsuranceDto;
	}

}
