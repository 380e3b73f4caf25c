package com.beltato.client.http.url;

import com.beltato.client.helper.Global;

public class DataHostUtils {

	private final static String QDOC_API_HOST_TEST = "http://203.0.113.10"; // 测试域名
	private final static String QDOC_API_HOST_ONLINE = "http://api.example"; // 线上域名

	/**
	 * The system property "qdoc.api.host" (e.g. http://127.0.0.1:PORT, the stand-in server of runs
	 * and tests), when set and not empty, is the host. Otherwise Global.debug, read on every call,
	 * picks the test or the online host.
	 */
	public static String getQdocApiHost() {
		String host = System.getProperty("qdoc.api.host");
		if (host != null && host.length() > 0) {
			return host;
		}
		if (Global.debug) {
			host = QDOC_API_HOST_TEST;
		} else {
			host = QDOC_API_HOST_ONLINE;
		}

		return host;
	}

}
