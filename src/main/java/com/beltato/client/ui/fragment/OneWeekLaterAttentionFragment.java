/*
 * Shows a paged, pull-to-refresh list of `ElementsModel` items fetched with the focus-list
 * request, inside a fragment hosted by `AboutmeActivity`. `onViewCreated` binds the views, wires
 * the listeners, then creates the adapter and fires the first request. The first page is loaded in
 * two ways: the initial or retry request and a pull refresh both reset `pageIndex` to 1. Load-more
 * advances `pageIndex` before asking for the next page. Every response is turned into a
 * `PullListMaskController` state (loading, blank, retry, list), and every request carries `TAG` so
 * `onDestroy` can stop it.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ConsultModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.MyConsultListModel;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.UserInfoActivity;
import com.beltato.client.ui.adapter.MyNewMemberListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullListMaskController.ListViewState;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.PullRefreshView.OnClickFootViewListener;
import com.beltato.client.ui.widget.PullRefreshView.OnRefreshListener;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

public class OneWeekLaterAttentionFragment extends BaseFragment {

    /**
     * Used as the request tag for every `HttpTaskManager` call, as the log tag, and as the value
     * `getReqestTag` returns, so `HttpTaskManager.stop(TAG)` targets exactly this fragment's
     * requests.
     */
    public static final String TAG = OneWeekLaterAttentionFragment.class.getSimpleName();
    /**
     * Sent as the page size on every request but never compared with the returned count. A first
     * page of 5 items still shows the has-more state, and only an empty load-more page switches to
     * no-more.
     */
    private static final int PAGE_SIZE = 20;
    private PullRefreshView mListView;
    private PullListMaskController mViewController;
    private MyNewMemberListAdapter mAdapter;

    /**
     * 数据列表
     */
    private ArrayList<ElementsModel> elementsList = new ArrayList<ElementsModel>();

    /**
     * 当前第几页
     */
    private int pageIndex = 1;

    /**
     * Casts the host to `AboutmeActivity`, so hosting this fragment anywhere else throws
     * `ClassCastException` on click. The null check covers a fragment already detached from its
     * activity.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AboutmeActivity activity = (AboutmeActivity) getActivity();
            if(activity != null){
                activity.switchToAboutMeFragment();
            }
        }
    };

    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public static OneWeekLaterAttentionFragment newInstance(Bundle bundle) {
        OneWeekLaterAttentionFragment fragment = new OneWeekLaterAttentionFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newmember_oneweeklater, container, false);
    }

    /**
     * Order matters: `initView` creates `mListView` and `mViewController`, which `initListener`
     * needs. `initParams` runs last because it sets `mAdapter`, which the request callbacks use.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initParams();
    }

    private void initParams() {

        // A new adapter is built each time the view is created, so list contents are not carried
        // over a view rebuild.
        mAdapter = new MyNewMemberListAdapter(getContext());

        mListView.setAdapter(mAdapter);

        startHttpRequest();
    }

    private void initView(View view) {
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, maskView);
        // The view stays in the loading mask until the first response picks another state.
        mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
    }

    protected void initListener() {
        // The retry button shown by `EMPTY_RETRY` reruns the initial request, which restarts from
        // page 1.
        mViewController.setOnRetryClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startMyFocusListInitRequest();
            }
        });

        mViewController.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                startMyFocusListRefreshRequest();
            }
        });

        mViewController.setOnLoadMoreListener(new OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                startMyFocusListLoadMoreRequest();
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list's own adapter at the clicked position.
                // `getwUserDto()` must be non-null or opening the user page throws.
                ElementsModel model = (ElementsModel) ((Adapter)parent.getAdapter()).getItem(position);
                UserInfoActivity.startActivity(getActivity(), model.getwUserDto().getOpenId());
            }
        });
    }

    /**
     * Public entry point; it only delegates to the initial request, so calling it again reloads
     * page 1.
     */
    public void startHttpRequest() {
        startMyFocusListInitRequest();
    }

    private void startMyFocusListInitRequest() {

        // Resetting here means a later load-more asks for page 2.
        pageIndex = 1;

        String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(DataRequestUtils.getFocusDoctorListRequestParam(TAG, token,
                        1, pageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(MyConsultListModel.class),
                new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {

                        if (resultCode == 200) {

                            MyConsultListModel dataModel = (MyConsultListModel) resultData;

                            if (dataModel != null && dataModel.getPager() != null) {

                                ConsultModel pager = dataModel.getPager();

                                // `elementsList` is replaced by the pager's list on the next line,
                                // so this `clear()` only empties the previously held list object.
                                elementsList.clear();

                                elementsList = pager.getElements();

                                // A successful response with no items shows the blank mask with a
                                // hint to tap and refresh, rather than an error.
                                if (ListUtils.isEmpty(elementsList)) {
                                    mViewController.showViewStatus(ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");
                                } else {
                                    //取得数据之后重载列表
                                    mAdapter.addListData(elementsList);
                                    // The has-more state is set whenever at least one item came
                                    // back, whatever the count. The end of data is found only when
                                    // a later load-more returns an empty page.
                                    mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                                }

                            } else {
                                // A 200 response that parsed to null or lacks a pager is treated
                                // as an empty list, not as a failure.
                                mViewController.showViewStatus(ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");

                            }
                        } else {

                            // On a non-200 code, a null `resultData` is taken as a network error.
                            // Otherwise `resultData` is cast to `String` and shown as the message.
                            if (resultData == null) {
                                // 网络错误
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // Errors on the first page replace the list with the retry mask, whose
                            // button is wired to `startMyFocusListInitRequest`.
                            mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    /**
     * Sends the same request as the initial load and differs only in the states shown. A blank
     * result carries no hint text, and success ends in `LIST_REFRESH_COMPLETE` instead of
     * `LIST_NORMAL_HAS_MORE`.
     */
    private void startMyFocusListRefreshRequest() {

        pageIndex = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getFocusDoctorListRequestParam(TAG, token,
                        1, pageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(MyConsultListModel.class),
                new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {

                            MyConsultListModel dataModel = (MyConsultListModel) resultData;

                            if (dataModel != null && dataModel.getPager() != null) {

                                ConsultModel pager = dataModel.getPager();

                                //清空列表数据
                                elementsList.clear();

                                elementsList = pager.getElements();

                                if (ListUtils.isEmpty(elementsList)) {
                                    mViewController.showViewStatus(ListViewState.EMPTY_BLANK);
                                } else {
                                    // 重载列表
                                    mAdapter.addListData(elementsList);
                                    // Uses the refresh-complete state rather than has-more; how
                                    // the footer then behaves is left to the controller.
                                    mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
                                }
                            } else {
                                mViewController.showViewStatus(ListViewState.EMPTY_BLANK);
                            }
                        } else {

                            //请求异常或其他为处理的错误
                            if (resultData == null) {
                                // 网络错误
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // A failed refresh shows the full-screen retry mask even if items were
                            // already listed.
                            mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    private void startMyFocusListLoadMoreRequest() {

        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Advanced before sending so the request asks for the next page; after the first page,
        // `pageIndex` goes from 1 to 2.
        ++pageIndex;
        /** 入口参数TAG, 我的关注关注类型, 当前页数， 每页条数 */
        HttpTaskManager.startStringRequest(DataRequestUtils.getFocusDoctorListRequestParam(TAG, token,
                        1, pageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(MyConsultListModel.class),
                new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {

                            MyConsultListModel dataModel = (MyConsultListModel) resultData;

                            if (dataModel != null && dataModel.getPager() != null) {
                                ConsultModel pager = dataModel.getPager();

                                // An empty page ends paging. `pageIndex` is not rolled back here,
                                // so it stays on the empty page's number, e.g. 3 when page 3 came
                                // back empty.
                                if (ListUtils.isEmpty(pager.getElements())) {
                                    mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
                                } else {
                                    // 取得数据之后重载列表
                                    mAdapter.addMoreListData(pager.getElements());
                                    mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                                }

                            } else {
                                // A missing pager on load-more is treated as the end of data, not
                                // as an error.
                                mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
                            }

                        } else {
                            //请求异常或其他为处理的错误
                            if (resultData == null) {
                                // 网络错误
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }

                            // The page was not loaded, so the retry asks for the same page again.
                            --pageIndex;

                            // `LIST_RETRY` keeps the loaded items in place, unlike the
                            // `EMPTY_RETRY` mask used by the first-page paths.
                            mViewController.showViewStatus(ListViewState.LIST_RETRY);
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets paging and cancels requests registered under `TAG`, so pending responses for this
        // fragment are stopped along with it.
        pageIndex = 1;
        HttpTaskManager.stop(TAG);
    }

    /**
     * Returns the same tag used for all of this fragment's requests and for stopping them.
     */
    @Override
    public String getReqestTag() {
        return TAG;
    }
}
