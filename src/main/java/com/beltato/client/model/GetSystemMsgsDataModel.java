/*
 * One page of system messages, plus a flag saying whether a further page exists.
 */
package com.beltato.client.model;

import java.util.List;

public class GetSystemMsgsDataModel extends AbstractBaseModel
{


	private static final long serialVersionUID = 1L;
	private List<SystemMessageDto> list;
	/**
	 * Defaults to false, so an instance never given a value reads as having no next page.
	 */
	private boolean ifNextPage;
	public List<SystemMessageDto> getList() {
		return list;
	}
	public void setList(List<SystemMessageDto> list) {
		this.list = list;
	}
	public boolean isIfNextPage() {
		return ifNextPage;
	}
	public void setIfNextPage(boolean ifNextPage) {
		this.ifNextPage = ifNextPage;
	}
	
	
}
