/*
 * Reports height changes of this layout to a listener: the shown state when it shrinks and the
 * hidden state when it grows.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变小（软键盘弹出）或变大（软键盘收起）时通知监听者。
 */
public class KeyboardLayout extends RelativeLayout {

	/** 软键盘弹出 */
	private static final int KEYBOARD_STATE_SHOW = -3;
	/** 软键盘收起 */
	private static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the case with no listener, the first size assignment (old height 0) and width-only
		// changes; for example, going from 1800 to 1000 reports the shown state.
		if (mListener == null || oldh == 0 || h == oldh) {
			return;
		}
		mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
