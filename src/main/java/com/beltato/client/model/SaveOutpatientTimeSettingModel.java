/*
 * Carries a single clinic-hours entry, unlike OutpatientTimeSettingModel, which holds a list; the
 * entry is null until setOutpatSetting runs.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class SaveOutpatientTimeSettingModel extends AbstractBaseModel implements Serializable
{
	private static final long serialVersionUID = 1029714831821093103L;

	private OutpatientTimeSettingDto outpatSetting;
	
	public OutpatientTimeSettingDto getOutpatSetting()
	{
		return outpatSetting;
	}
	
	public void setOutpatSetting(OutpatientTimeSettingDto outpatSetting)
	{
		this.outpatSetting = outpatSetting;
	}
}
