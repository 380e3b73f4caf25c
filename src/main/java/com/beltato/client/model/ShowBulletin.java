/*
 * Announcement text plus a list of reference strings, both read-only, on top of AbstractBaseModel.
 */
package com.beltato.client.model;

import java.util.List;

/**
 * 动态公告
 */
public class ShowBulletin extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String bulletin;
	private List<String> reference; // 参考

	public String getBulletin() {
		return bulletin;
	}

	public List<String> getReference() {
		return reference;
	}
}
