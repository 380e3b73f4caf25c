/*
 * Reply to saving a diagnosis suggestion, giving its creation time as a string.
 */
package com.beltato.client.model;

/**
 * 保存诊断建议
 */
public class TreateModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}
}
