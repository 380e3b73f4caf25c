/*
 * Plain ViewPager subclass with the two standard constructors, usable from code or XML; it adds no
 * behavior of its own.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FaceViewPager extends ViewPager {

	public FaceViewPager(Context context) {
		super(context);
	}
	
	public FaceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
