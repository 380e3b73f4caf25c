/*
 * Holds a clinic URL and one Pagination of MyConsultDtoModel entries; both start null, and each
 * setter stores whatever reference it is given.
 */
package com.beltato.client.model;

public class MyConsultsDataModel extends AbstractBaseModel
{

	private static final long serialVersionUID = 1964639341029457695L;

	private String clinicUrl;

	private Pagination<MyConsultDtoModel> pager;

	public String getClinicUrl()
	{
		return clinicUrl;
	}

	public void setClinicUrl(String clinicUrl)
	{
		this.clinicUrl = clinicUrl;
	}

	public Pagination<MyConsultDtoModel> getPager()
	{
		return pager;
	}

	public void setPager(Pagination<MyConsultDtoModel> pager)
	{
		this.pager = pager;
	}
}
