/*
 * Wraps one home figures object, which stays null until setHomeDto is called.
 */
package com.beltato.client.model;

public class HomeDtoDataModel extends AbstractBaseModel{
	private static final long serialVersionUID = 7700290751594333546L;
	private HomeDtoModel homeDto;
	
	public HomeDtoModel getHomeDto() {
		return homeDto;
	}
	public void setHomeDto(HomeDtoModel homeDto) {
		this.homeDto = homeDto;
	}
	
}
