package com.android.volley.center;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Owns the app's one Volley request queue. Requests are sent as forms from RequestParams; Volley
 * delivers their answers on the main thread.
 */
public class AsyncRequestCenter {

	/** Result codes handed to the callers of a request; the app's ServerErrorCode adds its own. */
	public interface ErrorCode {
		/** No HTTP answer: no connection, timeout or an unreadable body. */
		int NETWORK_FAIL = -1;
	}

	private static AsyncRequestCenter sInstance;

	private final RequestQueue mQueue;

	private AsyncRequestCenter(Context context) {
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized AsyncRequestCenter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AsyncRequestCenter(context);
		}
		return sInstance;
	}

	/** Sends params' form; the body is read as UTF-8 unless the answer names its charset. */
	public void startStringRequest(RequestParams params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		final Map<String, String> form = params.getEntityStringParams();
		StringRequest request = new StringRequest(params.getMethod(), params.getUrl(), listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, null);
			}
		};
		request.setShouldCache(false);
		request.setTag(params.getTag());
		mQueue.add(request);
	}

	/** Cancels every request sent with this tag; their callers hear nothing more. */
	public void cancel(String tag) {
		if (tag != null) {
			mQueue.cancelAll(tag);
		}
	}
}
