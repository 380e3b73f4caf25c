/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves. Written from the app's
 * calls only: sends a request over HttpURLConnection on a background thread, its files as a
 * multipart/form-data body, and reports to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 30000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		callBack.onStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(method.name());
					if (!params.getFileParams().isEmpty()) {
						writeMultipart(connection, params.getFileParams(), callBack);
					}
					int code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					// The response is read with no onLoading calls in this stub, unlike xUtils,
					// which also reports download progress through onLoading with isUploading
					// false.
					final String body = in == null ? "" : read(in);
					connection.disconnect();
					// A cancel in this stub only drops the callbacks: the request has already run
					// to its end, unlike xUtils, where cancel aborts the request and calls the
					// callback's onCancelled.
					if (handler.isCancelled()) {
						return;
					}
					if (code >= 200 && code < 300) {
						post(new Runnable() {

							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						});
					} else {
						fail(callBack, new HttpException(code, body), body);
					}
				} catch (Exception e) {
					if (!handler.isCancelled()) {
						fail(callBack, new HttpException(e), e.toString());
					}
				}
			}
		}).start();
		return handler;
	}

	private void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	private void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
		post(new Runnable() {

			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static String withQuery(String url, RequestParams params) throws Exception {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> entry : params.getQueryParams().entrySet()) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private void writeMultipart(HttpURLConnection connection, Map<String, File> files,
			final RequestCallBack<String> callBack) throws Exception {
		String boundary = "----xutils" + System.currentTimeMillis();
		byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		final long total;
		long length = end.length;
		byte[][] heads = new byte[files.size()][];
		int i = 0;
		for (Map.Entry<String, File> entry : files.entrySet()) {
			heads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			length += heads[i].length + entry.getValue().length() + 2;
			i++;
		}
		total = length;
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setFixedLengthStreamingMode(total);
		OutputStream out = connection.getOutputStream();
		long sent = 0;
		i = 0;
		byte[] buffer = new byte[8192];
		for (File file : files.values()) {
			out.write(heads[i++]);
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					final long current = sent;
					post(new Runnable() {

						@Override
						public void run() {
							callBack.onLoading(total, current, true);
						}
					});
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(end);
		out.close();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
