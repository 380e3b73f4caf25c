/*
 * Carries the answer text to one common question on top of AbstractBaseModel.
 */
package com.beltato.client.model;

/**
 * 常见问题的回答
 */
public class ShowProblemDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String answer;

	public String getAnswer() {
		return answer;
	}
}
