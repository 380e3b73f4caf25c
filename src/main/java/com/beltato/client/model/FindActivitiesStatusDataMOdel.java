/*
 * Carries a list of activity objects. The getter returns the stored list itself, not a copy, and
 * it is null until set.
 */
package com.beltato.client.model;

import java.util.List;

public class FindActivitiesStatusDataMOdel extends AbstractBaseModel {
	private static final long serialVersionUID = 1L;
	private List<AdvanceActivitiesDtoModel> activitiesDtos;

	public List<AdvanceActivitiesDtoModel> getActivitiesDtos() {
		return activitiesDtos;
	}

	public void setActivitiesDtos(List<AdvanceActivitiesDtoModel> activitiesDtos) {
		this.activitiesDtos = activitiesDtos;
	}
}
