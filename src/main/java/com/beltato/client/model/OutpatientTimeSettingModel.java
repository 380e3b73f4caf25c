/*
 * Wraps the list of a doctor's clinic-hours entries; the setter stores the given list itself, so
 * later changes to that list show through the getter.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.List;

public class OutpatientTimeSettingModel extends AbstractBaseModel implements Serializable
{
	private static final long serialVersionUID = 8915081843319007213L;

	private List<OutpatientTimeSettingDto> outpatSettings;
	
	public List<OutpatientTimeSettingDto> getOutpatSettings()
	{
		return outpatSettings;
	}
	
	public void setOutpatSettings(List<OutpatientTimeSettingDto> outpatTimeSettingDtos)
	{
		this.outpatSettings = outpatTimeSettingDtos;
	}
}
