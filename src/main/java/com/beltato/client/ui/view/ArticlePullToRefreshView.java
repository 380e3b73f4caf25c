/*
 * Wraps scrolling content in a vertical layout and adds a footer after it. When the content cannot
 * scroll further down and the user drags up, the whole layout scrolls to reveal the footer.
 * Releasing past the footer height enters the refreshing state and calls the listener, and the
 * caller must then call onFooterRefreshComplete to scroll back and reset the footer. While locked
 * or refreshing, no new pull starts.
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
 * 可上拉加载的容器（文章详情）：内容已滚到底部时上拉露出底部，超过底部高度松开即回调加载，
 * 调用 onFooterRefreshComplete 后收起；lock() 后不再响应上拉。
 */
public class ArticlePullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(ArticlePullToRefreshView view);
	}

	/**
	 * The scroll distance is the finger travel divided by this, so the footer moves at half the
	 * finger speed.
	 */
	private static final int RATIO = 2;

	private View mFooterView;
	private ImageView mFooterImage;
	private View mFooterProgress;
	private TextView mFooterText;
	private int mFooterHeight;
	private boolean mRefreshing;
	private boolean mLocked;
	private float mDownY;
	private int mTouchSlop;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public ArticlePullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public ArticlePullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Measuring with unspecified specs gives the footer's natural height before any layout
		// pass. That height sets both the footer's layout height and the release threshold.
		mFooterView.measure(0, 0);
		mFooterHeight = mFooterView.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 底部放在内容之后、可见区域之外，上拉时整体上移露出
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * This must be called after each load to leave the refreshing state; until then both touch
	 * methods refuse new pulls.
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mFooterImage.setVisibility(VISIBLE);
		mFooterProgress.setVisibility(GONE);
		mFooterText.setText("上拉加载更多");
	}

	/** 没有更多时锁定，不再上拉加载 */
	public void lock() {
		mLocked = true;
	}

	public void unlock() {
		mLocked = false;
	}

	private boolean isContentAtBottom() {
		View content = getChildAt(0);
		// If the footer is the first child there is no content, which counts as being at the
		// bottom. Otherwise the first child must be unable to scroll further down.
		return content == mFooterView || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over the gesture only for an upward move beyond the touch slop, measured from
			// the saved down point, and only when the content is at the bottom.
			return !mLocked && !mRefreshing && mDownY - ev.getY() > mTouchSlop && isContentAtBottom();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLocked || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward travel of 100 px gives an offset of 50; downward travel is clamped to 0.
			int offset = Math.max(0, (int) (mDownY - ev.getY()) / RATIO);
			scrollTo(0, offset);
			mFooterText.setText(offset >= mFooterHeight ? "松开加载更多" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the current scroll, which is the last move's offset. With a footer height of
			// 40, an offset of 50 starts loading, while 30 scrolls back.
			if (getScrollY() >= mFooterHeight) {
				mRefreshing = true;
				scrollTo(0, mFooterHeight);
				mFooterImage.setVisibility(GONE);
				mFooterProgress.setVisibility(VISIBLE);
				mFooterText.setText("正在加载…");
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			return true;
		default:
			return true;
		}
	}
}
