/*
 * Serializable record of data and app version details: version strings, a download link, version
 * and device type codes, a numeric version and a forced-update flag, all held without validation.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 数据版本信息和 App 版本信息
 *
 */
public class DataVersionDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string, so string order matches numeric order only when both versions have the
	 * same length.
	 */
	private String dataVersion; // 数据版本号，如2014082111，如果数据不同步的话，会在2014082112

	private String deviceUrl; // 下载地址

	/**
	 * versionType and deviceType are boxed and may be null; unboxing a null throws
	 * NullPointerException.
	 */
	private Integer versionType; // 版本类型(1, "Stable" ,2, "Developer" ,3    "Fresh") 

	private Integer deviceType; // 设备类型

	private String deviceImprint; // 版本号

	private long deviceNub; // 版本号

/**
 * Defaults to false, so an unset response never forces an update.
 */
private boolean forcedUpdates; // true:强制更新

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getDeviceUrl() {
		return deviceUrl;
	}

	public void setDeviceUrl(String deviceUrl) {
		this.deviceUrl = deviceUrl;
	}

	public Integer getVersionType() {
		return versionType;
	}

	public void setVersionType(Integer versionType) {
		this.versionType = versionType;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceImprint() {
		return deviceImprint;
	}

	public void setDeviceImprint(String deviceImprint) {
		this.deviceImprint = deviceImprint;
	}

	/**
	 * Static accessor that returns the constant serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getDeviceNub() {
		return deviceNub;
	}

	public void setDeviceNub(long deviceNub) {
		this.deviceNub = deviceNub;
	}

	public boolean isForcedUpdates() {
		return forcedUpdates;
	}

	public void setForcedUpdates(boolean forcedUpdates) {
		this.forcedUpdates = forcedUpdates;
	}

}
