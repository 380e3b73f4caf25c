/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves. Written from the app's
 * calls only: parameters of a request, in the url's query or as files in a multipart body.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
