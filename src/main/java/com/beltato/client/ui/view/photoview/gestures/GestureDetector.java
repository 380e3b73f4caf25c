/*
 * Contract for turning MotionEvents into callbacks on a registered OnGestureListener; isScaling
 * reports an ongoing scale.
 */
package com.beltato.client.ui.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * 使用触摸手势(touch gestures)而获得的动力的通信接口.
 */
public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener onGestureListener);
}
