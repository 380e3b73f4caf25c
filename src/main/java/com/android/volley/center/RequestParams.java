package com.android.volley.center;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for AsyncRequestCenter: url, method (com.android.volley.Request.Method, 1 = POST),
 * tag (to cancel it with AsyncRequestCenter.cancel), the form fields in the order added, and
 * a cache time.
 */
public class RequestParams {

	private final String url;
	private final int method;
	private String tag;
	private final Map<String, String> entityStringParams = new LinkedHashMap<String, String>();
	private int cacheTimeoutMs;

	public RequestParams(String url, int method) {
		this.url = url;
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public int getMethod() {
		return method;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** A null value is left out of the form. */
	public void addEntityStringParam(String key, String value) {
		if (value != null) {
			entityStringParams.put(key, value);
		}
	}

	public Map<String, String> getEntityStringParams() {
		return entityStringParams;
	}

	/**
	 * Kept for callers; AsyncRequestCenter caches no answer: POST forms of one url differ only in
	 * their body, and Volley's cache is keyed by url.
	 */
	public void setCacheTimeoutMs(int cacheTimeoutMs) {
		this.cacheTimeoutMs = cacheTimeoutMs;
	}

	public int getCacheTimeoutMs() {
		return cacheTimeoutMs;
	}
}
