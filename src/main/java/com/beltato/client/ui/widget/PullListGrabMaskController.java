/*
 * Switches one screen between a pull-to-refresh grab list and a full-screen mask, and drives the
 * list footer and an optional refresh view. The constructor registers forwarding listeners on the
 * views once, and the public setters only swap the target those forwarders call. Callers then
 * report a ListViewState through one of the showViewStatus overloads or showGrabViewStatus, and
 * each switch sets visibility and calls the matching view method. The refresh view is set only by
 * the RefreshView constructor and the first-guide view only by the ConsultListGuideView
 * constructor, so the methods that use them need that constructor.
 */
package com.beltato.client.ui.widget;

import android.view.View;

public class PullListGrabMaskController {

    private GuideMaskView mGmView;
    private GrabPullRefreshView mListView;
    /**
     * Assigned only by the RefreshView constructor; showGrabViewStatus dereferences it in every
     * case it handles.
     */
    private RefreshView mRfView;

    private View.OnClickListener mRetryClickListener;
    private GrabPullRefreshView.OnRefreshListener mRefreshListener;
    private GrabPullRefreshView.OnClickFootViewListener mFootViewListener;
    /**
     * Assigned only by the ConsultListGuideView constructor, which chains to the two-view
     * constructor so listeners are still registered.
     */
    private ConsultListGuideView firstGuideView;

    public PullListGrabMaskController(GrabPullRefreshView listView, GuideMaskView gmView) {
        mListView = listView;
        mGmView = gmView;
        initListener();
    }

    public PullListGrabMaskController(GrabPullRefreshView listView, GuideMaskView gmView, RefreshView rfView) {
        mListView = listView;
        mGmView = gmView;
        mRfView = rfView;
        initListener();
    }

    public PullListGrabMaskController(GrabPullRefreshView listView, GuideMaskView gmView, ConsultListGuideView firstGuideView) {
        this(listView, gmView);
        this.firstGuideView = firstGuideView;
    }

    /**
     * Each forwarder reads its field when the event fires, so a caller may set a listener before
     * or after construction, and a missing listener makes the event a no-op.
     */
    private void initListener() {
        mGmView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null) {
                    mRetryClickListener.onClick(v);
                }
            }
        });
        mListView.setOnRefreshListener(new GrabPullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
        mListView.setOnClickFootViewListener(new GrabPullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                // The footer switches to its loading state before the caller's load-more code
                // runs, even when no listener is set.
                mListView.showLoadingMore();
                if (mFootViewListener != null) {
                    mFootViewListener.onClickFootView();
                }
            }
        });
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryClickListener = listener;
    }

    public void setOnRefreshListener(GrabPullRefreshView.OnRefreshListener onRefreshListener) {
        mRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(GrabPullRefreshView.OnClickFootViewListener listener) {
        mFootViewListener = listener;
    }

    /**
     * EMPTY_* states hide the list and show the mask; LIST_* states do the reverse. States with no
     * case here, such as PULL_DOWN_LIST_NO_MORE, FIRST_GUIDE, CONSULT_NUMBER and GRAB_NUMBER,
     * change nothing.
     */
    public void showViewStatus(ListViewState state) {
        switch (state) {
            case EMPTY_LOADING://空页面加载中
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setLoadingStatus();
                break;
            case EMPTY_RETRY://空页面加载失败
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setErrorStatus();
                break;
            // No status call is made, so the mask keeps whatever status it last showed.
            case EMPTY_BLANK:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                break;
            case LIST_NORMAL_HAS_MORE://普通列表状态
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The footer gets (true, true, false) for "has more", (false, false, false) for
                // "no more" and (true, true, true) for "retry"; only the third flag separates "has
                // more" from "retry".
                mListView.setFootViewAddMore(true, true, false);
                break;
            case LIST_REFRESHING_AND_REFRESH://刷新中
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.showRefreshingState();
                break;
            case LIST_REFRESH_COMPLETE://刷新完成
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.onRefreshComplete();
                mListView.setFootViewAddMore(true, true, false);
                break;
            case LIST_NO_MORE://列表无更多
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(false, false, false);
                break;
            case LIST_RETRY://列表加载失败
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(true, true, true);
                break;
            // Only the mask is hidden; the list keeps its current visibility.
            case DISMISS_MASK:
                mGmView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The grab count is applied before the switch, so it updates even for states that fall through
     * to default. Every handled case also shows mRfView, so this method needs the RefreshView
     * constructor.
     */
    public void showGrabViewStatus(ListViewState state, int count) {
        mListView.setGrabCount(count);
        switch (state) {
            case LIST_NORMAL_HAS_MORE://普通列表状态
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mRfView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(true, true, false);
                break;
            case LIST_REFRESH_COMPLETE://刷新完成
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.onRefreshComplete();
                mRfView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(true, true, false);
                break;
            case LIST_NO_MORE://列表无更多
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mRfView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(false, false, false);
                break;
            // Combines LIST_REFRESH_COMPLETE's onRefreshComplete with LIST_NO_MORE's footer flags,
            // ending a pull-down refresh that returned the last page.
            case PULL_DOWN_LIST_NO_MORE://下拉刷新列表无更多
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mRfView.setVisibility(View.VISIBLE);
                mListView.onRefreshComplete();
                mListView.setFootViewAddMore(false, false, false);
                break;
            case LIST_RETRY://列表加载失败
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mRfView.setVisibility(View.VISIBLE);
                mListView.setFootViewAddMore(true, true, true);
                break;
            default:
                break;
        }
    }

    //扩展
    public void showViewStatus(ListViewState state, String txt, int picsourceId) {
        switch (state) {
            case EMPTY_BLANK:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setEmptyStatus(txt, picsourceId);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a refresh result onto the grab-state method. For example, (LIST_REFRESH_COMPLETE,
     * false, 5) becomes PULL_DOWN_LIST_NO_MORE with grab count 5, ending the refresh and setting
     * the footer to (false, false, false).
     */
    public void showViewStatus(ListViewState state, boolean isHaveNext, int count) {
        switch (state) {

            case LIST_REFRESH_COMPLETE://刷新完成

                if (isHaveNext) {
                    showGrabViewStatus(ListViewState.LIST_REFRESH_COMPLETE, count);
                } else {
                    showGrabViewStatus(ListViewState.PULL_DOWN_LIST_NO_MORE, count);
                }

                break;
            // count is ignored here. The list state is chosen through the single-argument
            // overload, and then the first guide is shown, which needs the ConsultListGuideView
            // constructor.
            case FIRST_GUIDE:
                if (isHaveNext) {
                    showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                } else {
                    showViewStatus(ListViewState.LIST_NO_MORE);
                }
                firstGuideView.showFirstGuide();
                break;
            default:
                break;
        }
    }

    //扩展
    public void showViewStatus(ListViewState state, String number, int txt1, int txt2) {
        switch (state) {

            case GRAB_NUMBER:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setGrabNumber(number, txt1, txt2);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the list and passes the four int arguments unchanged to the mask's consult-number
     * display.
     */
    public void showViewStatus(ListViewState state, int txt1, int txt2, int txt3, int txt4) {
        switch (state) {

            case CONSULT_NUMBER:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setConsultNumber(txt1, txt2, txt3, txt4);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every switch in this class; each method handles only a subset of these values and
     * ignores the rest.
     */
    public static enum ListViewState {
        EMPTY_LOADING,
        EMPTY_RETRY,
        EMPTY_BLANK,
        LIST_NORMAL_HAS_MORE,
        LIST_REFRESHING_AND_REFRESH,
        LIST_REFRESH_COMPLETE,
        LIST_NO_MORE,
        PULL_DOWN_LIST_NO_MORE,
        LIST_RETRY,
        DISMISS_MASK,
        CONSULT_NUMBER,
        GRAB_NUMBER,
        FIRST_GUIDE,
        GRAB_LIST,
    }

}
