/*
 * Shows a web page in a WebView under a title bar with a back button. The back key steps back
 * through the page history before it closes the screen.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltato.client.R;
import com.beltato.client.ui.widget.TitleBar;

/**
 * 网页详情（服务条款、保险条款等）：extra "imglink" 为网址，"title" 为标题。
 */
public class AdDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The title comes from the intent, and the back icon finishes the activity.
		titleBar.setTitleInfo(getIntent().getStringExtra("title"), R.drawable.icon_back, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null, getResources().getColor(R.color.titlebar_bg));
		mWebView = (WebView) findViewById(R.id.ad_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("imglink");
		// Without the URL extra, the page stays blank instead of failing.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onBackPressed() {
		// Goes back in page history first; the activity closes only when there is no history left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
