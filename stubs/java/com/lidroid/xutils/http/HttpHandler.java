/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves. Written from the app's
 * calls only: a sent request; once cancelled, its callback hears nothing more.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean mCancelled;

	public void cancel() {
		mCancelled = true;
	}

	public boolean isCancelled() {
		return mCancelled;
	}
}
