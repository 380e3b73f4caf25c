/*
 * Wraps a single consult favourites object behind a getter and setter; the field stays null until
 * set.
 */
package com.beltato.client.model;

public class FavouriteModel extends AbstractBaseModel  {

	private ConsultFavoritesDtoModel consultFavoritesDto;

	public ConsultFavoritesDtoModel getConsultFavoritesDto() {
		return consultFavoritesDto;
	}

	public void setConsultFavoritesDto(
			ConsultFavoritesDtoModel consultFavoritesDto) {
		this.consultFavoritesDto = consultFavoritesDto;
	}
	
	
}
