/*
 * Wraps one gift bag info object; the field is null until setGainGiftBagInfoDto is called.
 */
package com.beltato.client.model;

public class GiftbagSaveApplyDataModel extends AbstractBaseModel{

	private GainGiftBagInfoDtoModel gainGiftBagInfoDto;

	public GainGiftBagInfoDtoModel getGainGiftBagInfoDto() {
		return gainGiftBagInfoDto;
	}

	public void setGainGiftBagInfoDto(GainGiftBagInfoDtoModel gainGiftBagInfoDto) {
		this.gainGiftBagInfoDto = gainGiftBagInfoDto;
	}
}
