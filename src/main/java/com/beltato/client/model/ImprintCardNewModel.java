/*
 * Card request result that adds no fields to AbstractBaseModel.
 */
package com.beltato.client.model;

/**
 * 申请名片
 */
public class ImprintCardNewModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

}
