/*
 * Has three read-only fields and no setters. orderNo reads 0 when it is never filled, and title
 * and description read null.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 粉丝激励活动的规则条目
 */
public class AttatchDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orderNo;
	private String title;
	private String description;

	public int getOrderNo() {
		return orderNo;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
