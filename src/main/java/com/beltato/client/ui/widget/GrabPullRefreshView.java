/*
 * A PullRefreshView whose header is a GrabHeadView showing a grab count. The count is kept in
 * mGrabCount and redrawn whenever the header returns to its initial state.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.beltato.client.R;

/**
 * 抢单列表：与PullRefreshView相同，头部为显示抢单数的GrabHeadView；刷新完成后头部显示结果一秒再收起。
 */
public class GrabPullRefreshView extends PullRefreshView {

	private int mGrabCount;

	public GrabPullRefreshView(Context context) {
		super(context);
	}

	public GrabPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrabPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createHeaderView(Context context) {
		return new GrabHeadView(context, true);
	}

	private GrabHeadView getHead() {
		return (GrabHeadView) mHeaderView;
	}

	@Override
	protected void updateHeader(int state) {
		switch (state) {
		case STATE_PULL:
			getHead().showPullState(true);
			break;
		case STATE_RELEASE:
			getHead().showReleaseState();
			break;
		case STATE_REFRESHING:
			getHead().showRefreshingState();
			break;
		default:
			getHead().showInitState(mGrabCount);
			break;
		}
	}

	public void setGrabCount(int count) {
		mGrabCount = count;
		// While a refresh is running, the header keeps its refreshing display, and the new count
		// appears at the next reset.
		if (mHeaderView != null && mState != STATE_REFRESHING) {
			getHead().showInitState(count);
		}
	}

	/** 显示刷新中并回调刷新监听 */
	@Override
	public void showRefreshingState() {
		// Unlike the base method, this also calls the refresh listener through startRefresh.
		startRefresh();
	}

	@Override
	public void onRefreshComplete() {
		if (mHeaderView == null || mState != STATE_REFRESHING) {
			super.onRefreshComplete();
			return;
		}
		// mState is set directly instead of through setState, so the header padding stays at 0 and
		// the header stays open. The header height is passed to setResultStatus along with the
		// result text and count.
		mState = STATE_DONE;
		getHead().showInitState(mGrabCount);
		getHead().setResultStatus(getContext().getString(R.string.refresh_success), mHeaderHeight, mGrabCount);
	}
}
