/*
 * Result of a card printing request, adding only a message string to AbstractBaseModel.
 */
package com.beltato.client.model;

/**
 * 申请印名片
 */
public class ImprintCardDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String resultMsg;

	public String getResultMsg() {
		return resultMsg;
	}
}
