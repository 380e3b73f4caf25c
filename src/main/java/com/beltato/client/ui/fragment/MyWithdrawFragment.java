/*
 * A fragment that shows the user's withdrawal records as a paged list loaded from the server, with
 * pull-to-refresh, a tap-to-load-more footer and a mask for loading, empty and error states. When
 * the view is created it loads page 1. Pull-down reloads page 1 and the footer appends the next
 * page. All three paths write into one shared list that backs the adapter, move the currentPage
 * counter and set the PullListMaskController state. Every request is tagged with TAG, so onDestroy
 * can cancel those still pending.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorWithdrawDto;
import com.beltato.client.model.ListWithdrawalWaterDataModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.WithDrawDetailActivity;
import com.beltato.client.ui.adapter.WithDrawListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

/**
 * <p>
 * 我的提现界面
 * </p>
 */
public class MyWithdrawFragment extends BaseFragment {
    /**
     * Used as the log tag, as the request tag passed to getMyWithdrawRecordParam, as the key for
     * HttpTaskManager.stop and as the value of getReqestTag.
     */
    public static final String TAG = MyWithdrawFragment.class.getSimpleName();
    private PullRefreshView withdraw_listview;
    private TitleBar mTitleBar;
    /**
     * The list shared with the adapter, created in initData. The first-load and refresh callbacks
     * replace its contents; load-more appends to it.
     */
    private ArrayList<DoctorWithdrawDto> withDrawListData;
    private WithDrawListAdapter withDrawListAdapter;
    private PullListMaskController mViewController;
    /**
     * The page size sent with every request, kept at 10.
     */
    private int PAGE_SIZE = 10;
    /**
     * The 1-based number of the last page requested. First load and refresh reset it to 1.
     * Load-more increments it before sending and decrements it if the request fails. Example:
     * pages 1 and 2 are shown and a footer click sends page 3; if that fails it drops back to 2,
     * so the next click asks for page 3 again.
     */
    private int currentPage;



    /**
     * Attaches the bundle as the fragment's arguments; the class never reads them.
     */
    public static MyWithdrawFragment getNewInstance(Bundle bundle) {
        MyWithdrawFragment myWithdrawFragment = new MyWithdrawFragment();
        myWithdrawFragment.setArguments(bundle);
        return myWithdrawFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_withdraw_list, container, false);
    }

    /**
     * The order matters. initView creates mViewController, which initListener needs. initData
     * creates the list and adapter before the first request, whose callback writes into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    /**
     * The public entry point, which always runs the first-page load.
     */
    public void startHttpRequest() {
        getMyWithdrawInitRecord();
    }

    /**
     * 返回按键的作用
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button closes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    };

    private void initView(View view) {
        LogUtils.d(TAG,"---------MyWithdrawFragment onViewCreate initView------------");
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // Sets up the title bar with a back icon on the left and no right-side icon or listener.
        mTitleBar.setTitleInfo(R.string.my_withdraw_record, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        //内容区域
        withdraw_listview = (PullRefreshView) view.findViewById(R.id.withdraw_list);
        //初始化mask和ListView的controller
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // The controller switches between the list and the error mask. It starts in EMPTY_LOADING,
        // so the loading mask stays up until the first response.
        mViewController = new PullListMaskController(withdraw_listview, maskView);
        //默认状态为加载数据
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);

    }

    private void initData() {
        withDrawListData = new ArrayList<DoctorWithdrawDto>();
        // The adapter gets the same list instance, and each later changeData call passes that
        // instance back in.
        withDrawListAdapter = new WithDrawListAdapter(getActivity(), withDrawListData);
        withdraw_listview.setAdapter(withDrawListAdapter);
        startHttpRequest();
    }

    /**
     * The mask's retry button reruns the first-page load, not the refresh path.
     */
    private void initListener() {
        //mask层的重试按钮
        mViewController.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMyWithdrawInitRecord();
            }
        });
        //加载更多数据
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                getMyWithdrawMoreRecord();
            }
        });
        //下拉刷新
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getMyWithdrawRefreshRecord();
            }
        });

        //点击ListItem跳转到提现详情界面
        withdraw_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row's DTO from the list view's adapter at the clicked position and
                // passes it to the detail screen.
                DoctorWithdrawDto dto = (DoctorWithdrawDto) parent.getAdapter().getItem(position);
                WithDrawDetailActivity.startActivity(getContext(), dto);
            }
        });
    }


    /**
     * 首次进入页面请求列表
     */
    private void getMyWithdrawInitRecord(){
        // Always starts at page 1, so any earlier paging is discarded.
        currentPage=1;
        // The session token saved under EXTRA_TOKEN is sent with every request made by this class.
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        // The response is parsed into ListWithdrawalWaterDataModel. A resultCode of 200 means
        // resultData holds the parsed model; any other code means it holds an error message string
        // or null.
        HttpTaskManager.startStringRequest(DataRequestUtils.getMyWithdrawRecordParam(TAG,token,currentPage,PAGE_SIZE), JsonParserFactory.parseBaseModel(ListWithdrawalWaterDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    //请求成功
                    ListWithdrawalWaterDataModel model = (ListWithdrawalWaterDataModel) resultData;
                    // State 1 is success and -1 opens the login screen. Any other state shows the
                    // retry mask.
                    if (model.getState()==1) {
                        // The page data: getElements gives the records and isHasNext tells whether
                        // another page exists.
                        Pagination<DoctorWithdrawDto> pager = model.getPager();
                        ArrayList<DoctorWithdrawDto> elements = pager.getElements();
                        // A null list and an empty list both end on the same blank mask with a
                        // refresh prompt.
                        if (elements != null) {
                            if (ListUtils.isEmpty(elements)) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无咨询记录，请点击刷新");
                            } else {
                                // In both branches page 1 replaces the list. isHasNext only
                                // decides whether the footer offers more (LIST_NORMAL_HAS_MORE) or
                                // shows the end of the list (LIST_NO_MORE).
                                if(pager.isHasNext()){
                                    withDrawListData.clear();
                                    withDrawListData.addAll(elements);
                                    withDrawListAdapter.changeData(withDrawListData);
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                }else{
                                    withDrawListData.clear();
                                    withDrawListData.addAll(elements);
                                    withDrawListAdapter.changeData(withDrawListData);
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            }
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无咨询记录，请点击刷新");
                        }
                    } else if (model.getState() == -1) {
                        LoginActivity.startActivity(getActivity());
                    } else {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                } else {
                    //请求失败
                    if (resultData == null) {
                        // With no message, a generic network-error string resource is shown;
                        // otherwise the server's message string is shown.
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                    // Any transport failure ends on the full retry mask, whose button leads back
                    // to getMyWithdrawInitRecord.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    /**
     * 下拉刷新请求
     */
    private void getMyWithdrawRefreshRecord(){
        // A refresh also restarts at page 1, so any pages added by load-more are dropped from the
        // list.
        currentPage=1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        // The request and parsing are the same as the first load; only the final list states
        // differ.
        HttpTaskManager.startStringRequest(DataRequestUtils.getMyWithdrawRecordParam(TAG,token,currentPage,PAGE_SIZE), JsonParserFactory.parseBaseModel(ListWithdrawalWaterDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    //请求成功
                    ListWithdrawalWaterDataModel model = (ListWithdrawalWaterDataModel) resultData;
                    if (model.getState()==1) {
                        Pagination<DoctorWithdrawDto> pager = model.getPager();
                        ArrayList<DoctorWithdrawDto> elements = pager.getElements();
                        if (elements != null) {
                            if (ListUtils.isEmpty(elements)) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无咨询记录，请点击刷新");
                            } else {
                                if(pager.isHasNext()){
                                    withDrawListData.clear();
                                    withDrawListData.addAll(elements);
                                    withDrawListAdapter.changeData(withDrawListData);
                                    // Refresh uses the refresh-specific states
                                    // LIST_REFRESH_COMPLETE and PULL_DOWN_LIST_NO_MORE in place of
                                    // the first-load ones.
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                                }else{
                                    withDrawListData.clear();
                                    withDrawListData.addAll(elements);
                                    withDrawListAdapter.changeData(withDrawListData);
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_NO_MORE);
                                }
                            }
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无咨询记录，请点击刷新");
                        }
                    } else if (model.getState() == -1) {
                        LoginActivity.startActivity(getActivity());
                    } else {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                } else {
                    //请求失败
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                    // A failed refresh replaces the visible list with the full retry mask, even if
                    // records were already shown.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    /**
     * 上拉加载更多请求
     */
    private void getMyWithdrawMoreRecord(){
        // Incremented before the call, so the request asks for the next page. Example: after the
        // first load currentPage is 1, so this sends page 2.
        currentPage++;
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(DataRequestUtils.getMyWithdrawRecordParam(TAG,token,currentPage,PAGE_SIZE), JsonParserFactory.parseBaseModel(ListWithdrawalWaterDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    //请求成功
                    ListWithdrawalWaterDataModel model = (ListWithdrawalWaterDataModel) resultData;
                    if (model.getState()==1) {
                        Pagination<DoctorWithdrawDto> pager = model.getPager();
                        ArrayList<DoctorWithdrawDto> elements = pager.getElements();
                        // An empty or null page marks the end of the list. currentPage keeps the
                        // advanced value here.
                        if (ListUtils.isEmpty(elements)) {
                            // 加载更多全部加载完
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            //更新ListData的数据
                            withDrawListData.addAll(elements);
                            //更新UI的数据
                            withDrawListAdapter.changeData(withDrawListData);
                            // isHasNext is not checked on this path, so the footer keeps offering
                            // more until an empty page comes back. Example: with 25 records, page
                            // 3 returns 5 rows and still shows HAS_MORE; the click that follows
                            // gets an empty page 4 and shows LIST_NO_MORE.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        }
                    }else{
                        // Here every state other than 1, not only -1, opens the login screen.
                        LoginActivity.startActivity(getActivity());
                    }
                } else {
                    //请求失败
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                    // LIST_RETRY keeps the rows already loaded on screen and only turns the footer
                    // into a retry, unlike the full-screen mask used by the other two paths.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                    //失败，重试，回退页码
                    currentPage--;
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, TAG + "  onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, TAG + "  onDestroy");
        //页面结束的时候，取消对应的网络请求
        HttpTaskManager.stop(TAG);
        // Resets paging after destruction. A newly created view resets it again through the
        // first-page load.
        currentPage=1;
    }

    @Override
    public String getReqestTag() {
        // Returns the same TAG that tags this fragment's requests.
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG,TAG+"---------MyWithdrawFragment   onResume()----------");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG,TAG+"---------MyWithdrawFragment   onDestroyView()----------");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG,TAG+"--------MyWithdrawFragment  onStop()--------------");
    }
}
