/*
 * Places a header above the content with a negative top margin equal to its height, so it stays
 * hidden until pulled. When the content cannot scroll further up, a downward drag is taken over
 * and moves the header down by changing that margin. Releasing with the margin at 0 or more enters
 * the refreshing state and calls the listener. The caller ends it with headerRefreshComplete,
 * which hides the header and resets its text; until then, pulls are not handled.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;

/**
 * 可下拉刷新的容器：内容已到顶部时下拉露出头部，超过头部高度松开即回调刷新，
 * 调用 headerRefreshComplete 后收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private static final int RATIO = 2;

	private View mHeaderView;
	private ImageView mHeaderImage;
	private View mHeaderProgress;
	private TextView mHeaderText;
	private TextView mHeaderUpdated;
	private int mHeaderHeight;
	private boolean mRefreshing;
	private float mDownY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured with unspecified specs so the header's natural height is known before layout.
		// That height sets both the hidden margin and the release threshold.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		// Index 0 puts the header before any inflated content, so the content becomes child 1.
		addView(mHeaderView, 0, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setLastUpdated(String lastUpdated) {
		mHeaderUpdated.setText(lastUpdated);
	}

	public void headerRefreshComplete() {
		mRefreshing = false;
		// Restoring the hidden margin and clearing mRefreshing re-enables pulling.
		setHeaderTop(-mHeaderHeight);
		mHeaderImage.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(GONE);
		mHeaderText.setText(R.string.pull_to_refresh);
	}

	/**
	 * Sets the update text first so it is in place when the header next appears.
	 */
	public void headerRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		headerRefreshComplete();
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = top;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTop() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** 内容视图是否已在顶部 */
	private boolean isContentAtTop() {
		// Child 1 is the content because the header is child 0; with no content the view counts as
		// at the top.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a downward move beyond the touch slop is taken over, and only at the top and
			// outside a refresh.
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && isContentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header moves by half the finger travel. With a 60 px header, 80 px down gives
			// -20 (pull text) and 120 px gives 0 (release text). The margin is clamped at -60, so
			// an upward drag cannot hide the header further.
			int top = Math.max(-mHeaderHeight, (int) (ev.getY() - mDownY) / RATIO - mHeaderHeight);
			setHeaderTop(top);
			mHeaderText.setText(top >= 0 ? R.string.release_to_refresh : R.string.pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The decision uses the margin from the last move, not the release position.
			if (getHeaderTop() >= 0) {
				mRefreshing = true;
				// Snaps to 0 so a drag past the threshold does not leave the header pushed further
				// down during the refresh.
				setHeaderTop(0);
				mHeaderImage.setVisibility(GONE);
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderText.setText(R.string.refreshing);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				setHeaderTop(-mHeaderHeight);
			}
			return true;
		default:
			return true;
		}
	}
}
