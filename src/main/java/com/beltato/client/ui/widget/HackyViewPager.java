/*
 * A ViewPager whose intercept check swallows IllegalArgumentException instead of letting it
 * propagate.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：图片缩放时多点触摸会让ViewPager抛出IllegalArgumentException，这里吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child, such as the zoomed image, rather
			// than the pager.
			return false;
		}
	}
}
