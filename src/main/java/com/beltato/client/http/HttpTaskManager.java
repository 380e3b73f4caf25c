package com.beltato.client.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.center.AsyncRequestCenter;
import com.android.volley.center.RequestParams;
import com.beltato.client.http.listener.IResultDataParser;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.util.LogUtils;

/**
 * Sends the app's requests. The receiver hears on the main thread: (200, parsed model), or on a
 * failure (the HTTP status, or NETWORK_FAIL when there is none or the body is empty or can't be
 * parsed, with a message String or null).
 */
public class HttpTaskManager {

	private static final String TAG = "HttpTaskManager";

	public static void startStringRequest(final RequestParams params,
			final IResultDataParser<?> parser, final IResultReceiver receiver) {
		LogUtils.d(TAG, "request " + params.getUrl());
		AsyncRequestCenter.getInstance(QdocApplication.getInstance()).startStringRequest(params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						LogUtils.d(TAG, "answer " + params.getUrl() + " " + body);
						Object model = null;
						String message = null;
						try {
							model = parser.parse(body);
						} catch (Exception e) {
							LogUtils.e(TAG, "unparsable answer of " + params.getUrl(), e);
							message = e.getMessage();
						}
						if (model != null) {
							receiver.onReceiveResult(ServerErrorCode.STATUS_SUCCESS, model);
						} else {
							receiver.onReceiveResult(ServerErrorCode.NETWORK_FAIL, message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse response = error.networkResponse;
						LogUtils.e(TAG, "request failed " + params.getUrl(), error);
						receiver.onReceiveResult(response != null ? response.statusCode
								: ServerErrorCode.NETWORK_FAIL, error.getMessage());
					}
				});
	}

	/** Cancels the requests sent with this tag (a screen's tag, when it goes away). */
	public static void stop(String tag) {
		AsyncRequestCenter.getInstance(QdocApplication.getInstance()).cancel(tag);
	}
}
