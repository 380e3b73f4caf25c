/*
 * Pairs a page number, 0 until set, with a ConsultModel held as pager; both are plain fields with
 * no checks.
 */
package com.beltato.client.model;

public class MyConsultListModel extends AbstractBaseModel
{
	private int page;

	private ConsultModel pager;

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public ConsultModel getPager()
	{
		return pager;
	}

	public void setPager(ConsultModel pager)
	{
		this.pager = pager;
	}
}
