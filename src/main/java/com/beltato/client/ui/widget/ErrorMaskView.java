/*
 * A full-size overlay with four modes: hidden, loading, empty and error. show() records the mode
 * in mStatus and switches between a progress layout and a text layout. Taps on the icon, title or
 * retry text act only in error or empty mode; there they switch the overlay to loading and then
 * call the retry listener.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.util.DefaultImageTools;

/**
 * 全屏遮罩层：加载中、无数据、加载错误三种状态。错误或无数据时点击转为加载中并回调重试监听。
 */
public class ErrorMaskView extends RelativeLayout implements View.OnClickListener {

	private static final int STATUS_GONE = 0;
	private static final int STATUS_EMPTY = 1;
	private static final int STATUS_LOADING = 2;
	private static final int STATUS_ERROR = 3;

	private LinearLayout mTextLayout;
	private ImageView mIconImage;
	private TextView mTitleText;
	private TextView mSubTitleText;
	private TextView mRetryTitleText;
	private LinearLayout mProgressLayout;
	private TextView mProgressText;
	private int mStatus;
	private View.OnClickListener mRetryClickListener;

	public ErrorMaskView(Context context) {
		super(context);
		initView(context);
	}

	public ErrorMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.vw_mask_layout, this);
		mTextLayout = (LinearLayout) findViewById(R.id.textLayout);
		mIconImage = (ImageView) findViewById(R.id.icon);
		mTitleText = (TextView) findViewById(R.id.title);
		mSubTitleText = (TextView) findViewById(R.id.subTitle);
		mRetryTitleText = (TextView) findViewById(R.id.retryTitle);
		mProgressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		mProgressText = (TextView) findViewById(R.id.progressTitle);
		// The overlay starts hidden until one of the status setters is called.
		hide();
		mRetryTitleText.setOnClickListener(this);
		mIconImage.setOnClickListener(this);
		mTitleText.setOnClickListener(this);
	}

	/** 加载错误 */
	public void setErrorStatus() {
		show(STATUS_ERROR);
		// show() runs first, so mStatus and the layout visibility are already updated when the
		// error content is filled in.
		mIconImage.setImageBitmap(DefaultImageTools.getNoticeErrorBitmap(getContext()));
		mTitleText.setText(R.string.network_error);
		mSubTitleText.setVisibility(GONE);
		mRetryTitleText.setVisibility(VISIBLE);
	}

	/** 加载中 */
	public void setLoadingStatus() {
		show(STATUS_LOADING);
		// Only the progress text is set. The icon and titles keep their last values, but they sit
		// in the hidden text layout.
		mProgressText.setText(R.string.loading);
	}

	/** 无数据 */
	public void setEmptyStatus(String text) {
		show(STATUS_EMPTY);
		mIconImage.setImageBitmap(DefaultImageTools.getNoticeEmptyBitmap(getContext()));
		setEmptyText(text);
	}

	/** 无数据，自定义图标 */
	public void setEmptyStatus(String text, int iconRes) {
		show(STATUS_EMPTY);
		mIconImage.setImageResource(iconRes);
		setEmptyText(text);
	}

	private void setEmptyText(String text) {
		mTitleText.setText(text);
		mSubTitleText.setVisibility(GONE);
		mRetryTitleText.setVisibility(GONE);
	}

	public void setOnRetryClickListener(View.OnClickListener listener) {
		mRetryClickListener = listener;
	}

	private void show(int status) {
		mStatus = status;
		setVisibility(VISIBLE);
		// The two layouts never show together: loading shows only the progress layout, while empty
		// and error show only the text layout.
		mProgressLayout.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
		mTextLayout.setVisibility(status == STATUS_LOADING ? GONE : VISIBLE);
	}

	private void hide() {
		setVisibility(GONE);
		mStatus = STATUS_GONE;
	}

	@Override
	public void onClick(View v) {
		if ((mStatus == STATUS_ERROR || mStatus == STATUS_EMPTY) && mRetryClickListener != null) {
			// Switching to loading before the callback means further taps are ignored until the
			// caller sets error or empty again.
			setLoadingStatus();
			mRetryClickListener.onClick(v);
		}
	}
}
