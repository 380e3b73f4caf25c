/*
 * Pairs an image's full URL with its thumbnail URL. Only realUrl has a setter, so callers can't
 * change the thumbnail.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realUrl;
	private String realThumbuUrl; // 缩略图

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public String getRealThumbuUrl() {
		return realThumbuUrl;
	}
}
