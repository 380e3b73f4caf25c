/*
 * Holds one Pagination of ConsultShareListDto items; the pager is null until set.
 */
package com.beltato.client.model;

public class ConsultShareListModel extends AbstractBaseModel {

	private static final long serialVersionUID = 3168600314706007828L;
	
	private Pagination<ConsultShareListDto> pager;

	public Pagination<ConsultShareListDto> getPager() {
		return pager;
	}

	public void setPager(Pagination<ConsultShareListDto> pager) {
		this.pager = pager;
	}


}
