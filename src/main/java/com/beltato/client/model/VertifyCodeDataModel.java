/*
 * SMS code reply that adds no fields to AbstractBaseModel.
 */
package com.beltato.client.model;

/**
 * 短信验证码
 */
public class VertifyCodeDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

}
