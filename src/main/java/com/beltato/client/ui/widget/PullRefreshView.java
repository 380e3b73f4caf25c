/*
 * A ListView with a pull-down header and a load-more footer. The header is hidden by a negative
 * top padding equal to its measured height. onTouchEvent turns downward finger travel at the top
 * of the list into less padding and moves mState through pull, release and refreshing; releasing
 * past the full height calls the refresh listener. The footer's inner view is shown by
 * setFootViewAddMore, and a tap on it or an upward swipe ending at the bottom calls the footer
 * listener only while it is clickable and not loading. Callers end a refresh with
 * onRefreshComplete.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;

/**
 * 下拉刷新列表：顶部下拉超过头部高度松开即刷新；底部"加载更多"可点击，上拉到底也会触发。
 */
public class PullRefreshView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnClickFootViewListener {
		void onClickFootView();
	}

	/**
	 * DONE hides the header, PULL and RELEASE follow the finger, and REFRESHING pins the header
	 * fully open.
	 */
	protected static final int STATE_DONE = 0;
	protected static final int STATE_PULL = 1;
	protected static final int STATE_RELEASE = 2;
	protected static final int STATE_REFRESHING = 3;

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	/**
	 * Null when the has_header attribute is false; pull refresh is then disabled as well.
	 */
	protected View mHeaderView;
	protected int mHeaderHeight;
	protected int mState = STATE_DONE;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderText;

	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterText;
	private boolean mFootClickable;
	/**
	 * Set by showLoadingMore and cleared by setFootViewAddMore; while set, it blocks repeated
	 * load-more calls.
	 */
	private boolean mLoadingMore;

	private boolean mHasPullRefresh = true;
	private boolean mIsEnablePullUp = true;
	private boolean mTracking;
	private float mStartY;
	private float mDownY;

	protected OnRefreshListener mRefreshListener;
	private OnClickFootViewListener mFootViewListener;

	public PullRefreshView(Context context) {
		super(context);
		init(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		boolean hasHeader = true, hasFooter = true, showText = true;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pull_refresh_listview);
			hasHeader = a.getBoolean(R.styleable.pull_refresh_listview_has_header, true);
			hasFooter = a.getBoolean(R.styleable.pull_refresh_listview_has_footer, true);
			showText = a.getBoolean(R.styleable.pull_refresh_listview_show_text, true);
			mHasPullRefresh = a.getBoolean(R.styleable.pull_refresh_listview_has_pull_refresh, true);
			a.recycle();
		}
		if (hasHeader) {
			mHeaderView = createHeaderView(context);
			// measure(0, 0) measures with UNSPECIFIED in both directions, which gives the header's
			// natural height before any layout.
			mHeaderView.measure(0, 0);
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			// Only the base createHeaderView sets mHeaderText, so with a subclass header this step
			// is skipped.
			if (!showText && mHeaderText != null) {
				mHeaderText.setVisibility(GONE);
			}
			setHeaderTop(-mHeaderHeight);
			// false makes the header non-selectable as a list item.
			addHeaderView(mHeaderView, null, false);
		} else {
			mHasPullRefresh = false;
		}
		if (hasFooter) {
			View footer = LayoutInflater.from(context).inflate(R.layout.vw_pull_list_footer, this, false);
			// Only the first child is shown or hidden; the footer root always stays in the list.
			mFooterContent = ((ViewGroup) footer).getChildAt(0);
			mFooterProgress = footer.findViewById(R.id.pull_to_load_progress);
			mFooterText = (TextView) footer.findViewById(R.id.retry_textview);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFootView();
				}
			});
			addFooterView(footer, null, false);
		}
	}

	/** 头部视图，子类可替换 */
	protected View createHeaderView(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.vw_pull_list_header, this, false);
		mHeaderArrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = header.findViewById(R.id.progress_pulldown_circle);
		mHeaderText = (TextView) header.findViewById(R.id.tv_pull_to_refresh_text);
		return header;
	}

	/** 按状态刷新头部显示，子类可替换 */
	protected void updateHeader(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
		// The arrow flips once the pull has passed the release threshold.
		mHeaderArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mHeaderText.setText(state == STATE_REFRESHING ? R.string.refreshing
				: state == STATE_RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
	}

	protected void setHeaderTop(int top) {
		mHeaderView.setPadding(0, top, 0, 0);
	}

	protected void setState(int state) {
		mState = state;
		if (mHeaderView == null) {
			return;
		}
		// PULL and RELEASE leave the padding alone, because onTouchEvent sets it while the finger
		// moves.
		if (state == STATE_DONE) {
			setHeaderTop(-mHeaderHeight);
		} else if (state == STATE_REFRESHING) {
			setHeaderTop(0);
		}
		updateHeader(state);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		mFootViewListener = listener;
	}

	/** 是否允许上拉到底时自动加载更多 */
	public void setmIsEnablePullUp(boolean enable) {
		mIsEnablePullUp = enable;
	}

	/** 头部显示为刷新中（不回调刷新监听） */
	public void showRefreshingState() {
		setState(STATE_REFRESHING);
	}

	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	public void showLoadingMore() {
		if (mFooterContent == null) {
			return;
		}
		mLoadingMore = true;
		mFooterContent.setVisibility(VISIBLE);
		mFooterProgress.setVisibility(VISIBLE);
		mFooterText.setText("正在加载…");
	}

	/**
	 * @param show      是否显示底部
	 * @param clickable 点击（或上拉到底）是否加载更多
	 * @param retry     上次加载失败，显示重试文字
	 */
	public void setFootViewAddMore(boolean show, boolean clickable, boolean retry) {
		// Clickability and the loading flag are updated even without a footer, so both stay
		// consistent with the last footer state requested.
		mLoadingMore = false;
		mFootClickable = clickable;
		if (mFooterContent == null) {
			return;
		}
		mFooterContent.setVisibility(show ? VISIBLE : GONE);
		mFooterProgress.setVisibility(GONE);
		mFooterText.setText(retry ? "加载失败，点击重试" : "点击加载更多");
	}

	private void clickFootView() {
		if (mFootClickable && !mLoadingMore && mFootViewListener != null) {
			mFootViewListener.onClickFootView();
		}
	}

	protected void startRefresh() {
		setState(STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getAction is unmasked, so multi-touch pointer actions fall to the default branch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mStartY = mDownY;
			// Pull tracking starts only when the first position, the header, is visible.
			mTracking = getFirstVisiblePosition() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mHasPullRefresh || mState == STATE_REFRESHING) {
				break;
			}
			// If the list reaches the top during a move, tracking starts there and the start point
			// is reset, so the header opens from zero.
			if (!mTracking && getFirstVisiblePosition() == 0) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (mTracking) {
				// Finger travel is halved. With a 50 px header, a 120 px move gives offset 60,
				// which is past 50, so the state becomes RELEASE and the top padding becomes 10.
				int offset = (int) (ev.getY() - mStartY) / RATIO;
				if (offset > 0) {
					mState = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
					setHeaderTop(offset - mHeaderHeight);
					updateHeader(mState);
				} else if (mState != STATE_DONE) {
					setState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			// Only a release past the threshold refreshes; a shorter pull just closes the header.
			if (mState == STATE_RELEASE) {
				startRefresh();
			} else if (mState == STATE_PULL) {
				setState(STATE_DONE);
			}
			// An upward swipe longer than the touch slop that ends with the last position (the
			// footer) visible counts as a footer tap. clickFootView still checks clickability and
			// loading.
			if (mIsEnablePullUp && mDownY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& getLastVisiblePosition() == getCount() - 1 && mFooterContent != null
					&& mFooterContent.getVisibility() == VISIBLE) {
				clickFootView();
			}
			break;
		default:
			break;
		}
		// The event always reaches ListView, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}
}
