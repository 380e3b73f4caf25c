/*
 * Carries one left message's content on top of AbstractBaseModel, readable but not settable.
 */
package com.beltato.client.model;

/**
 * 留言
 */
public class LeaveMessageDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}
}
