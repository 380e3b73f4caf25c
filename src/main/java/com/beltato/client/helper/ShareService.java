package com.beltato.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享: offers title, text and link to the apps that take a shared text (the system chooser).
 */
public class ShareService {

	private Activity mActivity;
	private String mContent;
	private String mTitle;
	private String mTargetUrl;

	public ShareService(Activity activity) {
		mActivity = activity;
	}

	/**
	 * imageUrl is not passed on: a shared text carries no remote image.
	 */
	public void configUMShare(Context context, String content, String title, String imageUrl, String targetUrl) {
		mContent = content;
		mTitle = title;
		mTargetUrl = targetUrl;
	}

	public void openShareBoard() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, (mContent == null ? "" : mContent + "\n") + mTargetUrl);
		mActivity.startActivity(Intent.createChooser(intent, mTitle));
	}
}
