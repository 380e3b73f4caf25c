/*
 * Carries a Pagination of SatisfactionSurveyListDto entries on top of the AbstractBaseModel
 * fields; the pager stays null until setPager stores it.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class ListSatisfactionModel extends AbstractBaseModel implements
		Serializable
{
	private static final long serialVersionUID = -700419896087895653L;

	private Pagination<SatisfactionSurveyListDto> pager;

	public Pagination<SatisfactionSurveyListDto> getPager()
	{
		return pager;
	}

	public void setPager(Pagination<SatisfactionSurveyListDto> pager)
	{
		this.pager = pager;
	}
}
