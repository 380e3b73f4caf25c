/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves. Written from the app's
 * calls only: the request method.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
