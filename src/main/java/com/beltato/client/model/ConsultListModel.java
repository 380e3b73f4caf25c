/*
 * A server answer that carries its paged consult list in pager, alongside the inherited state and
 * errorMsg.
 */
package com.beltato.client.model;

/**
 * 问诊单列表 (感谢信, 鲜花同此结构)
 */
public class ConsultListModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private ConsultModel pager;

	public ConsultModel getPager() {
		return pager;
	}
}
