/*
 * Wraps a paginated list of review entries and declares Serializable directly, with its own fixed
 * serialVersionUID.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 医生收到的评价
 *
 */
public class ListReviewsModel extends AbstractBaseModel implements Serializable {
	private static final long serialVersionUID = 2505562030544238099L;
	private Pagination<RepReviewDto> pager;

	public Pagination<RepReviewDto> getPager() {
		return pager;
	}

	public void setPager(Pagination<RepReviewDto> pager) {
		this.pager = pager;
	}
	

}
