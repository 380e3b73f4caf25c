package com.beltato.client.system;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that closes the loading dialog once the page has finished loading.
 */
public class WebViewClientWrapper extends WebViewClient {

	private ProgressDialog mDialog;

	public WebViewClientWrapper(ProgressDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
