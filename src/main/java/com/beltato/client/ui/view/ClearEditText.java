/*
 * Acts as its own focus and text listener, so both focus changes and edits refresh the right
 * compound drawable. That drawable shows a clear icon only while the field is focused and
 * non-empty. A tap on the icon's area empties the text, and losing focus with empty text sets an
 * error unless verification is turned off. Subclasses override afterTextChanged and must call this
 * version to keep the icon current.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空。
 * 开启校验（默认）时，失去焦点仍为空会提示。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	private boolean mOpenVerify = true;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		// The icon is a square whose side is the text size in pixels.
		mClearDrawable.setBounds(0, 0, size, size);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
		updateClearIcon();
	}

	public void setOpenVerify(boolean openVerify) {
		mOpenVerify = openVerify;
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && getText().length() > 0;
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release, only while the icon shows, and only right of the total
		// right padding, which includes the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateClearIcon();
		// setOpenVerify(false) suppresses this error.
		if (!hasFocus && mOpenVerify && TextUtils.isEmpty(getText())) {
			setError("请输入内容");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearIcon();
	}
}
