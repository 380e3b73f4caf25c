package com.beltato.client.system;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.beltato.client.helper.ShareService;
import com.beltato.client.ui.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

public class JSInterface {
	private Activity mActivity;
	/**
	 * 用于处理 友盟分享弹出窗
	 */
	private boolean isUmengShow = false;
	/**
	 * Host of the page the bridge was opened for; only pages of this host may use the bridge.
	 */
	private String mHost;
	/**
	 * Host of the page the WebView shows; set on the main thread, read on the bridge's thread.
	 */
	private volatile String mPageHost;
	
	/**
	 * Every bridge call acts on this activity, held for the bridge's lifetime.
	 */
	public JSInterface(Activity activity, String pageUrl) {
		mActivity = activity;
		mHost = mPageHost = pageUrl != null ? Uri.parse(pageUrl).getHost() : null;
	}
	
	/**
	 * Called as the WebView starts to load a page.
	 */
	public void setPageUrl(String url) {
		mPageHost = Uri.parse(url).getHost();
	}
	
	/**
	 * Page scripts can call this too. It always returns the same fixed name.
	 */
	@Override
	@JavascriptInterface
	public String toString() {
		return "jsinterface";
	}
	
	/**
	 * 友盟分享
	 * @param headerImgUrl 分享最上端图片地址
	 * @param shareTitle 分享题目
	 * @param shareContent 分享内容
	 * @param connectUrl 分享链接地址
	 */
	@JavascriptInterface
	public void umengShare(String headerImgUrl, String shareTitle, String shareContent, String connectUrl) {
		Log.i("JSInterface", "umengShare()");
		if (!TextUtils.equals(mHost, mPageHost)) {
			return;
		}
		//延时重置标记 避免按钮点击过快时 弹出多个弹出窗
		if(!isUmengShow) {
			isUmengShow = true;
			ShareService share = new ShareService(mActivity);
			share.configUMShare(mActivity, shareContent, shareTitle, headerImgUrl, connectUrl);
			share.openShareBoard();
			
			final Timer t = new Timer();  
			t.schedule(new TimerTask() {  
			    @Override  
			    public void run() {
			    	isUmengShow = false;
			    	t.cancel();
			    }  
			}, 1000);  
		}
		
	}
	
	/**
	 * 跳转重新登录
	 */
	@JavascriptInterface
	public void loginAgain() {
		if (!TextUtils.equals(mHost, mPageHost)) {
			return;
		}
		// Finishing the host removes it from the back stack, so Back from login skips this page.
		LoginActivity.startActivity(mActivity);
		mActivity.finish();
	}
	
}
