/*
 * Wraps a Pagination of ConsultRecordListDto entries behind a plain getter and setter; the pager
 * is null until set.
 */
package com.beltato.client.model;

public class ConsultRecordListDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = -1663867153770730458L;

	private Pagination<ConsultRecordListDto> pager;

	public Pagination<ConsultRecordListDto> getPager() {
		return pager;
	}

	public void setPager(Pagination<ConsultRecordListDto> pager) {
		this.pager = pager;
	}

}
