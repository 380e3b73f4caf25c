/*
 * Maps each ListViewState to which of list and mask is visible, and to the list's refresh and
 * footer state. Forwarding wrappers are installed on both views at construction and call whatever
 * listener the setters stored last, so listeners can be changed at any time. The views are never
 * replaced after construction.
 */
package com.beltato.client.ui.widget;

import android.view.View;

/**
 * Connects a PullRefreshView and an ErrorMaskView so that one ListViewState call sets which of
 * them is visible and what the list header and footer show. Built with the mask only, it drives
 * the mask alone.
 */
public class PullListMaskController {

    /**
     * Null when built with the mask only; every list call is guarded against this.
     */
    private PullRefreshView mListView;
    private ErrorMaskView mMaskView;

    private View.OnClickListener mRetryClickListener;
    private PullRefreshView.OnRefreshListener mRefreshListener;
    private PullRefreshView.OnClickFootViewListener mFootViewListener;

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        mListView = listView;
        mMaskView = maskView;
        initListener();
    }

    public PullListMaskController(ErrorMaskView maskView) {
        this(null, maskView);
    }

    /**
     * The wrappers are installed once; the setters only swap the field each wrapper forwards to.
     */
    private void initListener() {
        // The mask has already switched itself to loading before it calls this wrapper.
        mMaskView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null) {
                    mRetryClickListener.onClick(v);
                }
            }
        });
        if (mListView == null) {
            return;
        }
        mListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
        // PullRefreshView calls this only while the footer is clickable and not loading. Switching
        // to the loading display sets the list's loading flag, so further taps and pull-ups are
        // ignored until a later state resets the footer.
        mListView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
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

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener onRefreshListener) {
        mRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener listener) {
        mFootViewListener = listener;
    }

    public void showViewStatus(ListViewState state) {
        switch (state) {
            case EMPTY_LOADING://空页面加载中
                showMask();
                mMaskView.setLoadingStatus();
                break;
            case EMPTY_RETRY://空页面加载失败
                showMask();
                mMaskView.setErrorStatus();
                break;
            case EMPTY_BLANK://空页面无数据
                showMask();
                mMaskView.setEmptyStatus("暂无数据，请点击刷新");
                break;
            // The footer stays visible and clickable with the normal prompt, so the next page can
            // be requested.
            case LIST_NORMAL_HAS_MORE://普通列表状态
                showList();
                setFoot(true, true, false);
                break;
            case LIST_REFRESH_COMPLETE://刷新完成
                showList();
                // The header is closed before the footer is reset.
                refreshComplete();
                setFoot(true, true, false);
                break;
            case LIST_NO_MORE://列表无更多
                showList();
                // Hiding the footer and making it unclickable also stops pull-up loading.
                setFoot(false, false, false);
                break;
            case PULL_DOWN_LIST_NO_MORE://下拉刷新完成，列表无更多
                showList();
                refreshComplete();
                setFoot(false, false, false);
                break;
            case LIST_RETRY://列表加载失败
                showList();
                // The footer shows the retry text and stays clickable, so a tap requests the page
                // again.
                setFoot(true, true, true);
                break;
            case LIST_REFRESH_MORE_COMPLETE://下拉加载更早的记录完成，底部不变
                showList();
                // The footer is left exactly as it was.
                refreshComplete();
                break;
            case LIST_REFRESH_NO_MORE://下拉加载更早的记录完成，已无更早记录
                showList();
                refreshComplete();
                setFoot(false, false, false);
                break;
            // EMPTY_USER_DEFINED lands here when no text is given, so it changes nothing.
            default:
                break;
        }
    }

    /**
     * EMPTY_BLANK with the given empty text.
     */
    public void showViewStatus(ListViewState state, String txt) {
        // Both empty states show the mask with the given text and the default empty icon; any
        // other state ignores the text.
        if (state == ListViewState.EMPTY_BLANK || state == ListViewState.EMPTY_USER_DEFINED) {
            showMask();
            mMaskView.setEmptyStatus(txt);
        } else {
            showViewStatus(state);
        }
    }

    /**
     * EMPTY_USER_DEFINED (or EMPTY_BLANK) with the given empty text and icon.
     */
    public void showViewStatus(ListViewState state, String txt, int picsourceId) {
        // Same as above, but with the given icon resource.
        if (state == ListViewState.EMPTY_BLANK || state == ListViewState.EMPTY_USER_DEFINED) {
            showMask();
            mMaskView.setEmptyStatus(txt, picsourceId);
        } else {
            showViewStatus(state);
        }
    }

    /**
     * Mask and list are shown one at a time; with no list, only the mask is toggled.
     */
    private void showMask() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        mMaskView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        mMaskView.setVisibility(View.GONE);
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshComplete() {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * The three flags map straight to setFootViewAddMore: footer visible, tap or pull-up loads
     * more, and retry text shown.
     */
    private void setFoot(boolean show, boolean clickable, boolean retry) {
        if (mListView != null) {
            mListView.setFootViewAddMore(show, clickable, retry);
        }
    }

    public static enum ListViewState {
        EMPTY_LOADING,
        EMPTY_RETRY,
        EMPTY_BLANK,
        EMPTY_USER_DEFINED,
        LIST_NORMAL_HAS_MORE,
        LIST_REFRESH_COMPLETE,
        LIST_NO_MORE,
        PULL_DOWN_LIST_NO_MORE,
        LIST_RETRY,
        LIST_REFRESH_MORE_COMPLETE,
        LIST_REFRESH_NO_MORE,
    }

}
