/*
 * Result of the order-grabbing list: how many orders can still be grabbed, plus one page of fast
 * consults.
 */
package com.beltato.client.model;

/**
 * 抢单列表
 */
public class ListNewFastConsultsDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private int count; // 可抢单数
	private Pagination<FastConsultDtoModel> pager;

	public int getCount() {
		return count;
	}

	public Pagination<FastConsultDtoModel> getPager() {
		return pager;
	}
}
