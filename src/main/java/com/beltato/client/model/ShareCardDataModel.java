/*
 * Content for sharing a card or mobile clinic page: a title, body text read through getConent, a
 * head image and the link to share, all read-only.
 */
package com.beltato.client.model;

/**
 * 分享名片 / 移动诊所
 */
public class ShareCardDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String title;
	private String conent;
	private String headimage;
	private String shareurl;

	public String getTitle() {
		return title;
	}

	public String getConent() {
		return conent;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getShareurl() {
		return shareurl;
	}
}
