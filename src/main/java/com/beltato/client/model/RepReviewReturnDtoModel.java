/*
 * Wraps one RepReviewReturnDto alongside the AbstractBaseModel fields; the wrapped object is null
 * until setRepReviewReturnDto is called.
 */
package com.beltato.client.model;

public class RepReviewReturnDtoModel extends AbstractBaseModel
{
	private static final long serialVersionUID = 7263925844630467745L;

	private RepReviewReturnDto repReviewReturnDto;

	public RepReviewReturnDto getRepReviewReturnDto()
	{
		return repReviewReturnDto;
	}

	public void setRepReviewReturnDto(RepReviewReturnDto repReviewReturnDto)
	{
		this.repReviewReturnDto = repReviewReturnDto;
	}
}
