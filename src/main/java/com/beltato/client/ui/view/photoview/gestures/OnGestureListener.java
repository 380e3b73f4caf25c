/*
 * Receives gesture results: drag offsets, fling start point and velocity, and a scale factor
 * around a focus point.
 */
package com.beltato.client.ui.view.photoview.gestures;

/**
 * 表示在拖动(drag)执行之后的成功通信的接口.
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	public void onScale(float scaleFactor, float focusX, float focusY);
}
