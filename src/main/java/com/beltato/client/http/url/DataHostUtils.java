package com.beltato.client.http.url;

import com.beltato.client.helper.Global;

public class DataHostUtils {

	private final static String QDOC_API_HOST_TEST = "http://203.0.113.10"; // 测试域名
	private final static String QDOC_API_HOST_ONLINE = "http://api.example"; // 线上域名

	/**
	 * Global.debug is read on every call, so the host follows the flag as it is at that moment.
	 * The empty initial value is always overwritten.
	 */
	public static String getQdocApiHost() {
		String host = "";
		if (Global.debug) {
			host = QDOC_API_HOST_TEST;
		} else {
			host = QDOC_API_HOST_ONLINE;
		}

		return host;
	}

}
