/*
 * Switches one screen between a pull-to-refresh list and a full-screen mask, and can also show a
 * gesture image that leads into a first-use guide. The constructor wires forwarding listeners onto
 * the list and mask once, and the setters just swap the listener targets. Callers report a
 * ListViewState through the showViewStatus overloads or showNewConsultViewStatus, and each switch
 * sets visibility and calls the matching view method. The FIRST_GUIDE path needs the four-argument
 * constructor, since only that one assigns the gesture image and the guide view.
 */
package com.beltato.client.ui.widget;

import android.view.View;
import android.widget.ImageView;

public class PullListGuideMaskController {

    private PullRefreshView mListView;
    private GuideMaskView mGmView;

    /**
     * Set only by the four-argument constructor together with iv_gesture_guide.
     */
    private ConsultListGuideView firstGuideView;

    private android.view.View.OnClickListener mRetryClickListener;
    private com.beltato.client.ui.widget.PullRefreshView.OnRefreshListener mRefreshListener;
    private com.beltato.client.ui.widget.PullRefreshView.OnClickFootViewListener mFootViewListener;
    private ImageView iv_gesture_guide;
    private RefreshView mRfView;

    public PullListGuideMaskController(PullRefreshView listView, GuideMaskView gmView) {
        mListView = listView;
        mGmView = gmView;
        initListener();
    }

    public PullListGuideMaskController(PullRefreshView listView, GuideMaskView gmView, RefreshView rfView) {
        mListView = listView;
        mGmView = gmView;
        mRfView = rfView;
        initListener();
    }

    /**
     * Chains to the two-view constructor so the forwarding listeners are still registered before
     * the guide views are stored.
     */
    public PullListGuideMaskController(PullRefreshView listView, GuideMaskView gmView, ConsultListGuideView firstGuideView, ImageView iv_gesture_guide) {
        this(listView,gmView);
        this.firstGuideView = firstGuideView;
        this.iv_gesture_guide = iv_gesture_guide;
    }

    /**
     * Each forwarder checks its field at event time, so listeners may be set in any order or left
     * unset.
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
        mListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                // The footer enters its loading state before the caller's load-more code runs.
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

    public void setOnRefreshListener(com.beltato.client.ui.widget.PullRefreshView.OnRefreshListener onRefreshListener) {
        mRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener listener) {
        mFootViewListener = listener;
    }

    /**
     * EMPTY_* states hide the list and show the mask; LIST_* states do the reverse. CONSULT_NUMBER
     * and GRAB_NUMBER have no case here and change nothing.
     */
    public void showViewStatus(ListViewState state) {
        switch (state) {
            // Only visibility changes here, so the mask keeps whatever status it last showed.
            case EMPTY_LOADING://空页面加载中
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                break;
            case EMPTY_RETRY://空页面加载失败
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setErrorStatus();
                break;
            case EMPTY_BLANK:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                break;
            case LIST_NORMAL_HAS_MORE://普通列表状态
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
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
                // (true, true, true) differs from the "has more" footer (true, true, false) only
                // in its last flag.
                mListView.setFootViewAddMore(true, true, true);
                break;
            case DISMISS_MASK:
                mGmView.setVisibility(View.GONE);
                break;
            // Neither the list nor the mask changes. A tap on the gesture image hides it and then
            // opens the guide, and each call replaces the image's previous click listener.
            case FIRST_GUIDE:
                iv_gesture_guide.setVisibility(View.VISIBLE);
                iv_gesture_guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_gesture_guide.setVisibility(View.GONE);
                        firstGuideView.showFirstGuide();
                    }
                });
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
     * Merges the refresh-complete and no-more cases into one call: false ends the refresh and sets
     * the footer to (false, false, false), while true sets it to (true, true, false).
     */
    public void showViewStatus(ListViewState state, boolean isHaveNext) {
        switch (state) {
            case LIST_REFRESH_COMPLETE://刷新完成
                mGmView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.onRefreshComplete();
                if (isHaveNext) {
                    mListView.setFootViewAddMore(true, true, false);
                } else {
                    mListView.setFootViewAddMore(false, false, false);
                }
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
     * Shows the mask's zero-count display for new consultations with the list hidden; any other
     * state does nothing.
     */
    public void showNewConsultViewStatus(ListViewState state) {
        switch (state) {

            case CONSULT_NUMBER:
                mListView.setVisibility(View.GONE);
                mGmView.setVisibility(View.VISIBLE);
                mGmView.setNewConsultZeroCount();
                break;
            default:
                break;
        }
    }


    /**
     * A separate type from PullListGrabMaskController.ListViewState; it has no
     * PULL_DOWN_LIST_NO_MORE, and values of the two enums cannot be passed to each other's
     * controller.
     */
    public static enum ListViewState {
        EMPTY_LOADING,
        EMPTY_RETRY,
        EMPTY_BLANK,
        LIST_NORMAL_HAS_MORE,
        LIST_REFRESHING_AND_REFRESH,
        LIST_REFRESH_COMPLETE,
        LIST_NO_MORE,
        LIST_RETRY,
        DISMISS_MASK,
        CONSULT_NUMBER,
        GRAB_NUMBER,
        FIRST_GUIDE,
        GRAB_LIST,
    }

}
