/*
 * Upload reply giving the stored path and the real name of the file, read-only.
 */
package com.beltato.client.model;

/**
 * 上传结果
 */
public class UploadDataModel extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	private String path;
	private String realName;

	public String getPath() {
		return path;
	}

	public String getRealName() {
		return realName;
	}
}
