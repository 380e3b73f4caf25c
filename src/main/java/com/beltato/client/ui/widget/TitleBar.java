/*
 * Fills an inflated title bar layout. Each public setter first runs setCommon, which sets the
 * background, title and left button and hides every optional part. It then shows only the parts
 * its own arguments name, so a later call fully replaces the look left by an earlier one. A zero
 * resource id hides an icon or the right text, and a null title hides the title.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;

/**
 * 页面顶部标题栏：左按钮、标题、右侧按钮/文字/图标。资源id为0或文字为null时隐藏对应部分。
 */
public class TitleBar extends RelativeLayout {

	private ImageButton mLeftButton;
	private TextView mTitle;
	private ImageView mMiddleIcon;
	private ImageButton mRightButton;
	private TextView mRightTitle;
	private ImageView mRightIcon1;
	private ImageView mRightIcon2;
	private CheckBox mRightCheckBox;

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_titlebar, this, true);
		mLeftButton = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mMiddleIcon = (ImageView) findViewById(R.id.titlebar_title_middle_refresh_iv);
		mRightButton = (ImageButton) findViewById(R.id.titlebar_rightbutton);
		mRightTitle = (TextView) findViewById(R.id.titlebar_righttitle);
		mRightIcon1 = (ImageView) findViewById(R.id.titlebar_righticon1);
		mRightIcon2 = (ImageView) findViewById(R.id.titlebar_righticon2);
		mRightCheckBox = (CheckBox) findViewById(R.id.titlebar_right_checkbox);
	}

	public void setTitleInfo(int title, int leftIcon, int rightIcon, OnClickListener leftListener,
			OnClickListener rightListener, int bgColor) {
		// A zero title id becomes null through getText, which hides the title.
		setTitleInfo(getText(title), leftIcon, rightIcon, leftListener, rightListener, bgColor);
	}

	public void setTitleInfo(String title, int leftIcon, int rightIcon, OnClickListener leftListener,
			OnClickListener rightListener, int bgColor) {
		setCommon(title, leftIcon, leftListener, bgColor);
		setIcon(mRightButton, rightIcon, rightListener);
	}

	public void setTitleInfoWithRightText(int title, int leftIcon, int rightText, OnClickListener leftListener,
			OnClickListener rightListener, int bgColor) {
		setTitleInfoWithRightText(getText(title), leftIcon, rightText, leftListener, rightListener, bgColor);
	}

	public void setTitleInfoWithRightText(String title, int leftIcon, int rightText, OnClickListener leftListener,
			OnClickListener rightListener, int bgColor) {
		setCommon(title, leftIcon, leftListener, bgColor);
		// With rightText 0, the right text stays hidden by setCommon and the right listener is not
		// attached.
		if (rightText != 0) {
			mRightTitle.setText(rightText);
			mRightTitle.setOnClickListener(rightListener);
			mRightTitle.setVisibility(VISIBLE);
		}
	}

	public void setTitleInfoWithRightIcon(int title, int leftIcon, int rightIcon1, int rightIcon2,
			OnClickListener leftListener, OnClickListener right1Listener, OnClickListener right2Listener, int bgColor) {
		// The two right icons are set independently, and either may be 0 to hide it.
		setCommon(getText(title), leftIcon, leftListener, bgColor);
		setIcon(mRightIcon1, rightIcon1, right1Listener);
		setIcon(mRightIcon2, rightIcon2, right2Listener);
	}

	/**
	 * 标题旁带刷新图标（middleIcon为0时用布局中的默认图标），右侧带铃声开关。
	 */
	public void setTitleInfoWidthMiddleIcon(int title, int leftIcon, int rightIcon, int middleIcon,
			OnClickListener leftListener, OnClickListener rightListener, OnClickListener middleListener, int bgColor) {
		setCommon(getText(title), leftIcon, leftListener, bgColor);
		setIcon(mRightButton, rightIcon, rightListener);
		// With 0 the layout's default image stays, but the middle icon is still shown.
		if (middleIcon != 0) {
			mMiddleIcon.setImageResource(middleIcon);
		}
		mMiddleIcon.setOnClickListener(middleListener);
		mMiddleIcon.setVisibility(VISIBLE);
		// Only the check box's visibility is set here; its checked state and listener are not
		// touched.
		mRightCheckBox.setVisibility(VISIBLE);
	}

	private String getText(int resId) {
		return resId == 0 ? null : getContext().getString(resId);
	}

	/** 每次设置都从全部隐藏开始，再显示本次给出的部分 */
	private void setCommon(String title, int leftIcon, OnClickListener leftListener, int bgColor) {
		setBackgroundColor(bgColor);
		mTitle.setText(title);
		mTitle.setVisibility(title == null ? GONE : VISIBLE);
		setIcon(mLeftButton, leftIcon, leftListener);
		// Hiding every optional part first keeps parts shown by an earlier call from lingering.
		mMiddleIcon.setVisibility(GONE);
		mRightButton.setVisibility(GONE);
		mRightTitle.setVisibility(GONE);
		mRightIcon1.setVisibility(GONE);
		mRightIcon2.setVisibility(GONE);
		mRightCheckBox.setVisibility(GONE);
	}

	private static void setIcon(ImageView view, int icon, OnClickListener listener) {
		// The listener is attached only for a non-zero icon, so a view hidden here keeps whatever
		// listener it had before.
		if (icon == 0) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setImageResource(icon);
		view.setOnClickListener(listener);
		view.setVisibility(View.VISIBLE);
	}
}
