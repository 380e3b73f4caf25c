/*
 * Lays out a top view at the top and a content view below it, and lets the user drag the content
 * through a ViewDragHelper. The content moves between the top view's bottom (open) and
 * mCollapseOffset (collapsed). mContentTop holds the content's current top and is shared by
 * layout, touch interception and the drag callback, while mOpen records the side it settles to.
 * The two views come from attributes or, by default, the first and second children, and must exist
 * before measuring.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beltato.client.R;

/**
 * 顶部视图 + 可拖动的内容视图：向上拖动内容收起顶部视图（保留 dtlCollapseOffset 高度），向下拖动展开。
 * setTouchMode(false) 时不拦截触摸，由内容里的列表自己滚动。
 */
public class DragTopLayout extends FrameLayout {

	private View mTopView;
	private View mContentView;
	private int mTopViewId;
	private int mContentViewId;
	private int mCollapseOffset;
	private boolean mOpen = true;
	private boolean mTouchMode = true;
	private int mContentTop;
	private float mDownY;
	private final ViewDragHelper mDragHelper;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragTopLayout);
			// All four attributes are read here, so a layout created without attributes uses
			// offset 0, the open state and the first two children.
			mCollapseOffset = a.getDimensionPixelSize(R.styleable.DragTopLayout_dtlCollapseOffset, 0);
			mOpen = a.getBoolean(R.styleable.DragTopLayout_dtlOpen, true);
			mTopViewId = a.getResourceId(R.styleable.DragTopLayout_dtlTopView, 0);
			mContentViewId = a.getResourceId(R.styleable.DragTopLayout_dtlDragContentView, 0);
			a.recycle();
		}
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A resource id of 0 means the attribute was not given, so the child index is used
		// instead.
		mTopView = mTopViewId != 0 ? findViewById(mTopViewId) : getChildAt(0);
		mContentView = mContentViewId != 0 ? findViewById(mContentViewId) : getChildAt(1);
	}

	/** true：内容里的列表已在顶部，可拖动展开/收起；false：触摸交给列表 */
	public void setTouchMode(boolean touchMode) {
		mTouchMode = touchMode;
	}

	private int getTopHeight() {
		return mTopView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content gets the full width and the layout height minus the collapse offset, so when
		// collapsed it reaches exactly to the bottom; for example, an 800 px layout with offset
		// 100 gives a 700 px content view.
		int height = getMeasuredHeight() - mCollapseOffset;
		mContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 拖动或回弹中保持当前位置，否则按展开/收起状态定位（顶部视图高度可能变化）
		if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			mContentTop = mOpen ? getTopHeight() : mCollapseOffset;
		}
		mTopView.layout(0, 0, right - left, getTopHeight());
		mContentView.layout(0, mContentTop, right - left, mContentTop + mContentView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchMode) {
			// Cancelling drops any half-tracked drag, so touch handling starts fresh when touch
			// mode is switched back on.
			mDragHelper.cancel();
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mContentTop <= mCollapseOffset
				&& ev.getY() < mDownY) {
			// 已收起时向上滑动交给列表
			return false;
		}
		// Otherwise the helper decides, and tryCaptureView lets it capture only the content view.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event goes to the helper and is consumed, so once interception starts the drag
		// stays here until the gesture ends.
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		// Keeps the settle animation running frame by frame until the helper reports it is done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mContentView;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// For example, a top height of 300 and an offset of 100 allow 200 px of travel.
			return getTopHeight() - mCollapseOffset;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the content top between the collapse offset and the top view's height.
			return Math.max(mCollapseOffset, Math.min(top, getTopHeight()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Stored so onLayout and onInterceptTouchEvent see the live position during a drag or
			// settle.
			mContentTop = top;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A downward fling opens and an upward fling collapses. With no velocity the midpoint
			// decides: with 300 and 100, a top of 220 exceeds 200 and opens.
			mOpen = yvel > 0 || (yvel == 0 && mContentTop > (getTopHeight() + mCollapseOffset) / 2);
			mDragHelper.settleCapturedViewAt(0, mOpen ? getTopHeight() : mCollapseOffset);
			ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
		}
	}
}
