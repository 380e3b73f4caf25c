/*
 * GridView whose height always grows to fit every row, so it does not scroll by itself inside a
 * scrolling parent.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表项里的GridView：不自己滚动，高度随内容全部展开。
 */
public class SteadyGridView extends GridView {

	public SteadyGridView(Context context) {
		super(context);
	}

	public SteadyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits. AT_MOST with that size lets the grid measure all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
