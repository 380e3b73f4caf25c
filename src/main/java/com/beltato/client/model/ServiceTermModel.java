/*
 * Carries the address of the service agreement as one string, which stays null until setTermUrl is
 * called.
 */
package com.beltato.client.model;

/**
 * Title：ServiceTermModel
 * <p/>
 * Description：<服务协议BEAN类>
 */
public class ServiceTermModel extends AbstractBaseModel
{

	private String termUrl;

	public String getTermUrl()
	{
		return termUrl;
	}

	public void setTermUrl(String termUrl)
	{
		this.termUrl = termUrl;
	}
}
