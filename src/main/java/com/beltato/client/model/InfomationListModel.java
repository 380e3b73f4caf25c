/*
 * Wraps one paginated list of article entries; the pager is null until set.
 */
package com.beltato.client.model;

public class InfomationListModel extends AbstractBaseModel {

	private static final long serialVersionUID = -3550728244525405803L;
	
	private Pagination<ArticleListDto> pager;

	public Pagination<ArticleListDto> getPager() {
		return pager;
	}

	public void setPager(Pagination<ArticleListDto> pager) {
		this.pager = pager;
	}
	

}
