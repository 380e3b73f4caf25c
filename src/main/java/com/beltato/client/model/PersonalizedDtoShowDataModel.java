/*
 * Carries one PersonalizedDtoModel on top of the AbstractBaseModel fields; it stays null until the
 * setter is called.
 */
package com.beltato.client.model;

public class PersonalizedDtoShowDataModel extends AbstractBaseModel
{

	private PersonalizedDtoModel personalizedDto;

	public PersonalizedDtoModel getPersonalizedDto()
	{
		return personalizedDto;
	}

	public void setPersonalizedDto(PersonalizedDtoModel personalizedDto)
	{
		this.personalizedDto = personalizedDto;
	}

}
