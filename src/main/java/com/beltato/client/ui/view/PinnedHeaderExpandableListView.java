/*
 * Draws a copy of the first visible group's header pinned at the top of an expandable list and
 * handles taps on it. updateHeader runs after each layout and scroll. It asks the listener to bind
 * the header view for that group, measures and lays it out, and shifts it up as the next group's
 * row nears the top. dispatchDraw paints the header over the list, and dispatchTouchEvent sends
 * touches on it to expand or collapse that group. mHeaderGroup is -1 whenever no header should
 * show.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组列表：顶部固定显示当前第一个可见分组的组头，下一个组头上来时把它顶上去；点击固定组头展开/收起该组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** 固定组头的视图，只取一次 */
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos, boolean isGroupExpand);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private View mHeaderView;
	private int mHeaderGroup = -1;
	private int mHeaderOffset;
	private boolean mTouchOnHeader;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// The header view is fetched once per listener and reused for every group.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderGroup = -1;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderGroup >= 0) {
			canvas.save();
			canvas.translate(0, mHeaderOffset);
			drawChild(canvas, mHeaderView, getDrawingTime());
			canvas.restore();
		}
	}

	/** 按第一个可见项所在分组更新固定组头及其位置 */
	private void updateHeader() {
		// With no header view, no adapter or no rows, there is nothing to pin.
		if (mHeaderView == null || getExpandableListAdapter() == null || getChildCount() == 0) {
			mHeaderGroup = -1;
			return;
		}
		int first = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(first));
		// A negative group means the first visible row belongs to no group, so nothing is pinned.
		if (group < 0) {
			mHeaderGroup = -1;
			return;
		}
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group, isGroupExpanded(group));
		// The header is measured after binding, at the list width with unconstrained height, since
		// the bound content may change its height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, getWidth(), height);
		mHeaderGroup = group;
		// 下一个组头进入顶部区域时把固定组头往上推
		mHeaderOffset = 0;
		int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
		View next = getChildAt(nextGroupPos - first);
		// For example, a header height of 48 with the next group's row at top 30 gives an offset
		// of -18, sliding the pinned header up.
		if (nextGroupPos > first && next != null && next.getTop() < height) {
			mHeaderOffset = next.getTop() - height;
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView != null && mHeaderGroup >= 0) {
			// The touch area follows the pushed-up header, so it shrinks as the offset grows more
			// negative.
			boolean onHeader = ev.getY() < mHeaderView.getHeight() + mHeaderOffset;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down on the header is consumed so the list does not start a press or scroll
				// there, and the following moves are swallowed too.
				mTouchOnHeader = onHeader;
				if (onHeader) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchOnHeader && onHeader) {
					mTouchOnHeader = false;
					int group = mHeaderGroup;
					if (isGroupExpanded(group)) {
						collapseGroup(group);
						// After collapsing, selecting the group brings it into view, since its
						// children are gone.
						setSelectedGroup(group);
					} else {
						expandGroup(group);
					}
					return true;
				}
				break;
			default:
				if (mTouchOnHeader) {
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHeader();
	}
}
