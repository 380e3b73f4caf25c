/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves. Written from the app's
 * calls only: a successful answer.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
