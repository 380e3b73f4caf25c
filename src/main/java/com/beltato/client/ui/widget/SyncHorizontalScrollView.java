/*
 * A HorizontalScrollView that adds only constructors; scrolling the selected tab into view is done
 * by callers through the inherited methods.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 标签栏的横向滚动容器，页面切换时由调用方 smoothScrollTo 让选中标签可见。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
