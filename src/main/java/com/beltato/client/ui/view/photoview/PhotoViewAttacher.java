/*
 * Adds picture-viewing gestures to an ImageView by taking over its touch listener and image
 * matrix. The drawn matrix is a fit-centre base matrix followed by a user matrix, which pinches,
 * drags and double taps modify. After every change, checkAndDisplay re-centres or clamps the image
 * and pushes the combined matrix to the view. Each touch event goes first to the private
 * scale/drag detector and then to the platform tap detector. The parent is barred from
 * intercepting on finger down and is released again when a drag reaches a horizontal edge, so an
 * enclosing pager can take over.
 */
package com.beltato.client.ui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.beltato.client.ui.view.photoview.gestures.GestureDetector;
import com.beltato.client.ui.view.photoview.gestures.OnGestureListener;

/**
 * 给ImageView加上看图手势：双指缩放（1~3倍）、放大后拖动、双击放大/还原、单击和长按回调。
 * 图片未放大或已拖到左右边缘时，横向拖动交还给外层（如ViewPager）。图片变化后调用 update()。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

	public interface OnPhotoTapListener {
		/** x、y 为点击处在图片宽高中的比例 */
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	/**
	 * Fits the drawable's intrinsic size into the padded view area; only update() rebuilds it.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Holds the user's zoom and pan on top of the base fit. Only postScale and postTranslate touch
	 * it, so it never rotates.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						if (mLongClickListener != null) {
							mLongClickListener.onLongClick(mImageView);
						}
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null) {
							// Reports the tap as fractions of the displayed image size: with the
							// image drawn from x 0 to 400, a tap at x 100 gives 0.25. Taps outside
							// the image give values below 0 or above 1.
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below 2x, a double tap zooms to 2x at the tap point; at 2x or more, it
						// returns to the fitted 1x.
						zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
						return true;
					}
				});
		// Before the first layout the view has no size, so this call returns early and
		// onLayoutChange performs the fit once a size is known.
		update();
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** 按当前图片和控件大小重新居中适配，并清除缩放 */
	public void update() {
		// setImageMatrix only takes effect in MATRIX scale type, so it is forced on every update.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		Drawable d = mImageView.getDrawable();
		int width = getImageViewWidth();
		int height = getImageViewHeight();
		if (d == null || width <= 0 || height <= 0) {
			return;
		}
		// The user matrix is reset too, so any change of drawable or size shows the whole picture
		// at 1x again.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		checkAndDisplay();
	}

	private int getImageViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// This is the scale of the user matrix alone, relative to the fitted size, so 1 means
		// fitted. X scale is enough because scaling here is always uniform.
		return mValues[Matrix.MSCALE_X];
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// The user matrix is scaled by the ratio of target to current scale. For example, going
		// from 1.5x to 2x multiplies by about 1.33 around the focus point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplay();
	}

	/** 图片小于控件时居中，大于控件时不留空边 */
	private void checkAndDisplay() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// Every change to the user matrix ends here: it is shifted by boundDelta on each axis,
		// then the view is redrawn with the combined matrix.
		mSuppMatrix.postTranslate(boundDelta(rect.left, rect.right, getImageViewWidth()),
				boundDelta(rect.top, rect.bottom, getImageViewHeight()));
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private static float boundDelta(float start, float end, int size) {
		// Example on a 400-pixel axis: an image from 50 to 250, narrower than the view, moves by
		// 50 to span 100 to 300. A wider image from 20 to 820 moves by -20 to close the start gap,
		// and one from -100 to 300 moves by 100 to close the end gap.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		ViewParent parent = v.getParent();
		int action = ev.getActionMasked();
		// Stops the parent from intercepting at the start of each gesture; onDrag hands control
		// back when the image is at an edge.
		if (action == MotionEvent.ACTION_DOWN && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
			zoomTo(MIN_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
		}
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		// Returning true consumes every event, so the ImageView's own click handling never runs;
		// taps and long presses are reported through the tap detector instead.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// The move is applied first and then clamped. At an edge the image therefore stays put,
		// but the edge test below still sees the drag direction.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
		RectF rect = getDisplayRect();
		ViewParent parent = mImageView.getParent();
		// A rightward drag with the left edge on screen, or a leftward drag with the right edge on
		// screen, lets the parent intercept the rest of the gesture. At 1x both edges are on
		// screen, so any horizontal drag qualifies.
		if (rect != null && parent != null && !mScaleDragDetector.isScaling()
				&& ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getImageViewWidth()))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 不做惯性滑动：拖动停在手指离开处
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Growth stops once the scale reaches 3x, and shrinking stops once it reaches 0.5x. The
		// test runs before the factor is applied, so one step can overshoot either limit slightly.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplay();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of width or height refits the image; a pure move keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/** 双指缩放与单指拖动的识别，结果交给 OnGestureListener */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private OnGestureListener mListener;
		private float mLastX;
		private float mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// mListener is set right after construction in PhotoViewAttacher, before any
					// event can arrive.
					mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener onGestureListener) {
			mListener = onGestureListener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			// 以所有手指的中心点计算拖动，手指数变化时重新取起点
			float x = 0, y = 0;
			int count = ev.getPointerCount();
			boolean pointerUp = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
			for (int i = 0; i < count; i++) {
				if (pointerUp && i == ev.getActionIndex()) {
					continue;
				}
				x += ev.getX(i);
				y += ev.getY(i);
			}
			// The lifting pointer is left out of the average. With fingers at x 100 and 300, the
			// centre is 200 while both are down and becomes 100 when the second lifts.
			int used = pointerUp ? count - 1 : count;
			x /= used;
			y /= used;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragging = false;
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-basing when the finger count changes keeps the jump of the centre point from
				// being reported as a drag.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mDragging) {
					// The touch slop is checked only until the first qualifying move; after that,
					// every move is reported.
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mDragging) {
					// During a pinch the deltas are swallowed, but the last point still advances,
					// so no jump is reported when the pinch ends.
					if (!isScaling()) {
						mListener.onDrag(dx, dy);
					}
					mLastX = x;
					mLastY = y;
				}
				break;
			default:
				break;
			}
			return true;
		}
	}
}
