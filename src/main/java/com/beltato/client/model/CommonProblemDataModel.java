/*
 * Wraps one page of CommonProblemDtoModel items in a Pagination holder, which is null until set.
 */
package com.beltato.client.model;

public class CommonProblemDataModel extends AbstractBaseModel {


    private static final long serialVersionUID = 1L;
    
   
    private Pagination<CommonProblemDtoModel> pager;

   
	public Pagination<CommonProblemDtoModel> getPager() {
		return pager;
	}

	public void setPager(Pagination<CommonProblemDtoModel> pager) {
		this.pager = pager;
	}
  


}
