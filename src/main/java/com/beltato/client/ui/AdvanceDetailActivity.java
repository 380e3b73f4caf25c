/*
 * Shows one promotion's page in a WebView, titled with the serialized model passed in the intent.
 * initWebViewSetting enables JavaScript and DOM storage, registers a JSInterface under the name
 * "jsinterface", and then calls loadURL, which opens the model's URL behind a progress dialog. The
 * back key steps through the WebView history before it closes the screen, while the title bar's
 * close icon finishes the screen at once.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.beltato.client.R;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.system.JSInterface;
import com.beltato.client.system.WebViewClientWrapper;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;

/**
 * @desc: 活动详情页
 */
public class AdvanceDetailActivity extends BaseActivity {
    public static final String TAG = AdvanceDetailActivity.class.getSimpleName();
    // 自定义标题
    private TitleBar mTitleBar;
    private WebView activity_content;
    /**
     * 活动详情
     */
    private AdvanceActivitiesDtoModel advanceDetail;
    /**
     * Shared between the page and the WebView client: it is created with the promotion URL and
     * then updated with every page that starts loading.
     */
    private JSInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The model is read before initView because both the title bar and the later URL load
        // depend on it; the code assumes the extras are present.
        advanceDetail = (AdvanceActivitiesDtoModel) getIntent().getExtras().getSerializable("EXTRA_ACTIVITY_URL");
        initView();
        initWebViewSetting();
        initListener();
    }

    @Override
    protected void initView() {

        mTitleBar = (TitleBar) this.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(advanceDetail.getTitle(), R.drawable.webview_close_icon, 0,
                leftButtonOnClick, null, getResources().getColor(R.color.titlebar_bg));

        activity_content = (WebView) findViewById(R.id.activity_activity_wv);

    }
    private void initWebViewSetting() {
        activity_content.setWebViewClient(activitiesWebViewClient);
        activity_content.setWebChromeClient(activitiesWebChromeClient);
        WebSettings webSetting = activity_content.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        // Pages in this WebView cannot open file: URLs, while JavaScript, window opening, app
        // cache and DOM storage stay enabled.
        webSetting.setAllowFileAccess(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        jsInterface = new JSInterface(this, advanceDetail.getActivityUrl());
        activity_content.addJavascriptInterface(jsInterface, "jsinterface");
        // loadURL runs last, after the interface has been added, so the first page can already
        // reach "jsinterface".
        loadURL(this, advanceDetail.getActivityUrl());
    }

    @Override
    protected void initListener() {
    }
    View.OnClickListener leftButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back returns to the previous page; once no history is
        // left, the default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activity_content.canGoBack()) {
            activity_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient activitiesWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    };
    private WebChromeClient activitiesWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Activity.setProgress takes a range of 0 to 10000, while WebView reports 0 to 100, so
            // 40 percent becomes 4000.
            setProgress(newProgress * 100);
        }
    };

    private void loadURL(Context context, String url) {
        ProgressDialog myDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        // A WebView keeps a single client, so from here on this wrapper replaces the client set in
        // initWebViewSetting. The wrapper receives the progress dialog, and each page start passes
        // the new URL to jsInterface.
        activity_content.setWebViewClient(new WebViewClientWrapper(myDialog) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                jsInterface.setPageUrl(url);
            }
        });
        // Only asset URLs and http or https URLs are loaded. Any other value, including null,
        // closes the dialog and shows an invalid-URL toast.
        if (URLUtil.isAssetUrl(url)) {
            activity_content.loadUrl(url);
        } else if (URLUtil.isNetworkUrl(url)) {
            activity_content.loadUrl(url);
        } else {
            myDialog.dismiss();
            Toast.makeText(context, R.string.invalid_url, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 启动
     * @param context
     */
    public static void startActivity(Context context,AdvanceActivitiesDtoModel advanceDetail) {
        if(context != null) {
            context.startActivity(IntentTools.startAdvanceDetailActivity(context,advanceDetail));
        }
    }
}
