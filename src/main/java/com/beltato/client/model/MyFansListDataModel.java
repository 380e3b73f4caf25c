/*
 * Pairs a requested page number with one Pagination of MyFansListDto entries; page defaults to 0
 * and pager to null until the setters run.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 我的粉丝与分页
 */
public class MyFansListDataModel extends AbstractBaseModel implements
		Serializable
{

	private static final long serialVersionUID = 2814147778931165081L;

	private int page;

	private Pagination<MyFansListDto> pager;

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public Pagination<MyFansListDto> getPager()
	{
		return pager;
	}

	public void setPager(Pagination<MyFansListDto> pager)
	{
		this.pager = pager;
	}

}
