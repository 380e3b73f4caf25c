/*
 * Shows a paged list of satisfaction survey entries, a praise rate passed in the arguments, and a
 * total count taken from the server's pager. getSatisfactionListInit loads page 1 and replaces the
 * list contents. getSatisfactionListMore increments currentPage, appends the next page, and rolls
 * the counter back if the request fails. Every response is mapped onto a PullListMaskController
 * state, which switches the view between loading, empty, retry, has-more and no-more. A server
 * state of -1 opens the login screen instead. The token is read from PersonalConfig once and then
 * reused by both requests.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ListSatisfactionModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.model.SatisfactionSurveyListDto;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.SatisfactionListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullListMaskController.ListViewState;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生满意度调查
 *
 */
public class SatisfactionFragment extends BaseFragment {
    /**
     * Request tag for both list calls. It is also returned by getReqestTag and used to stop
     * requests in onDestroy.
     */
    public final static String TAG = SatisfactionFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    private PullListMaskController mViewController;
    private PullRefreshView satisfaction_listview;
    private LinearLayout ll_satisfaction_top_layout;
    private TextView tv_high_praise_rate, tv_appraisal_count;

    private SatisfactionListAdapter satisfactionAdapter;
    private String token;
    /**
     * One-based page index. It is reset to 1 on every initial load, incremented before each
     * load-more request, and decremented again when that request fails.
     */
    private int currentPage;
    /**
     * Page size sent with every request, so each page holds at most 20 entries.
     */
    private int LIMIT = 20;
    /**
     * Text taken from the arguments. It is shown only after a successful first page that carries a
     * pager.
     */
    private String high_praise_rate;

    //数据
    private List<SatisfactionSurveyListDto> global_satisfactionList;


    public static SatisfactionFragment getNewInstance(Bundle bundle) {
        SatisfactionFragment satisfactionFragment = new SatisfactionFragment();
        satisfactionFragment.setArguments(bundle);
        return satisfactionFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_satisfaction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first: initData attaches the adapter to the list view and starts a
        // request whose callback drives mViewController.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View v) {
        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        //设置标题，左边按钮右边按钮
        mTitleBar.setTitleInfo(R.string.favorable_comment, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
                getResources().getColor(R.color.titlebar_bg));

        ll_satisfaction_top_layout = (LinearLayout) v.findViewById(R.id.ll_satisfaction_top_layout);
        tv_high_praise_rate = (TextView) v.findViewById(R.id.tv_high_praise_rate);
        tv_appraisal_count = (TextView) v.findViewById(R.id.tv_appraisal_count);

        satisfaction_listview = (PullRefreshView) v.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) v.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(satisfaction_listview, maskView);
        // Full-screen loading state stays visible until the first response arrives.
        mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
    }

    private void initData() {
        Bundle bundle = getArguments();
        high_praise_rate = bundle.getString("extra_satisfaction");
        global_satisfactionList = new ArrayList<>();

        // The adapter starts with the same list object the field points to. Later changes are
        // pushed through changeData.
        satisfactionAdapter = new SatisfactionListAdapter(getContext(), global_satisfactionList);
        satisfaction_listview.setAdapter(satisfactionAdapter);
        getSatisfactionListInit();
    }

    private void initListener() {
        // Retry from the error mask restarts from page 1 rather than repeating the failed page.
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSatisfactionListInit();
            }
        });

        // Tapping the list footer loads the next page.
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                getSatisfactionListMore();
            }
        });
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //返回
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    /**
     * 好评列表
     */
    private void getSatisfactionListInit() {
        // The page resets before the request. A retry or reload therefore always asks for page 1
        // with LIMIT 20.
        currentPage = 1;
        // Read lazily and then cached. Later calls reuse the stored value without going back to
        // PersonalConfig.
        if (token == null) {
            token = PersonalConfig.getString("EXTRA_TOKEN");
        }

        RequestParams params = DataRequestUtils.getSatisfactionList(TAG, token, currentPage, LIMIT);
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(ListSatisfactionModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                // For code 200 with state 1 and a pager, the two header texts are set first. Then
                // an empty page shows the custom empty view, and otherwise pager.isHasNext()
                // chooses between the has-more and no-more footer states.
                if (200 == resultCode) {
                    ListSatisfactionModel listSatisfactionModel = (ListSatisfactionModel) resultData;
                    if (listSatisfactionModel != null && listSatisfactionModel.getState() == 1) {
                        Pagination<SatisfactionSurveyListDto> pager = listSatisfactionModel.getPager();
                        if (pager != null) {
                            tv_high_praise_rate.setText(high_praise_rate);
                            // Shows the server's total count, not the size of this page. For
                            // example, 45 total entries with LIMIT 20 shows 45 while only 20 rows
                            // are listed.
                            tv_appraisal_count.setText(String.valueOf(pager.getTotalCount()));

                            List<SatisfactionSurveyListDto> satisfactionListInit = pager.getElements();
                            if (ListUtils.isEmpty(satisfactionListInit)) {
                                mViewController.showViewStatus(ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_satisfaction), R.drawable.empty_satisfaction_icon);
                            } else if (pager.isHasNext()) {
                                processInitResultData(satisfactionListInit, ListViewState.LIST_NORMAL_HAS_MORE);
                            } else {
                                processInitResultData(satisfactionListInit, ListViewState.LIST_NO_MORE);
                            }
                        } else {
                            // A missing pager is treated the same as an empty result.
                            mViewController.showViewStatus(ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_satisfaction), R.drawable.empty_satisfaction_icon);
                        }
                    } else if (listSatisfactionModel != null && listSatisfactionModel.getState() == -1) {
                        // State -1 sends the user to the login screen without changing the list.
                        LoginActivity.startActivity(getContext());
                    } else {
                        ToastUtils.ToastShort(getContext(), listSatisfactionModel.getErrorMsg());
                        mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                    }
                } else {
                    //网络原因
                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    // Network failure on the first load leaves an empty screen with a retry
                    // action.
                    mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                }
            }
        });
    }

    /**
     * Used only when the first page has entries, so the header row becomes visible only then. The
     * current list is cleared, the field is pointed at the received page list, and that list goes
     * to the adapter, so later pages append to it.
     */
    private void processInitResultData(List<SatisfactionSurveyListDto> satisfactionList, ListViewState listviewState) {
        ll_satisfaction_top_layout.setVisibility(View.VISIBLE);
        global_satisfactionList.clear();
        global_satisfactionList = satisfactionList;
        satisfactionAdapter.changeData(global_satisfactionList);
        mViewController.showViewStatus(listviewState);
    }


    private void getSatisfactionListMore() {
        // The page advances before the request. For example, after page 1 a footer tap asks for
        // page 2, and a failure returns the counter to 1 so the next tap asks for page 2 again.
        currentPage++;
        if (token == null) {
            token = PersonalConfig.getString("EXTRA_TOKEN");
        }

        RequestParams params = DataRequestUtils.getSatisfactionList(TAG, token, currentPage, LIMIT);
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(ListSatisfactionModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (200 == resultCode) {
                    ListSatisfactionModel listSatisfactionModel = (ListSatisfactionModel) resultData;
                    if (listSatisfactionModel != null && 1 == listSatisfactionModel.getState()) {
                        Pagination<SatisfactionSurveyListDto> pager = listSatisfactionModel.getPager();
                        if (pager != null) {
                            ArrayList<SatisfactionSurveyListDto> satisfactionListMore = pager.getElements();
                            // An empty later page, or a missing pager, simply ends paging without
                            // touching the rows already shown.
                            if (ListUtils.isEmpty(satisfactionListMore)) {
                                mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
                            } else if (pager.isHasNext()) {
                                processMoreResultData(satisfactionListMore, ListViewState.LIST_NORMAL_HAS_MORE);
                            } else {
                                processMoreResultData(satisfactionListMore, ListViewState.LIST_NO_MORE);
                            }
                        } else {
                            mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
                        }
                    } else if (listSatisfactionModel != null && -1 == listSatisfactionModel.getState()) {
                        LoginActivity.startActivity(getContext());
                    } else {
                        // On a server error the page is rolled back and the footer stays in the
                        // has-more state, so tapping it repeats the same page.
                        ToastUtils.ToastShort(getContext(), listSatisfactionModel.getErrorMsg());
                        mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                        currentPage--;
                    }
                } else {
                    //网络原因
                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    // On a network failure the page is rolled back and the footer shows the retry
                    // state.
                    currentPage--;
                    mViewController.showViewStatus(ListViewState.LIST_RETRY);
                }
            }
        });

    }

    /**
     * Appends the new page to the current list and refreshes the adapter with that same list.
     */
    private void processMoreResultData(List<SatisfactionSurveyListDto> satisfactionList, ListViewState listviewState) {
        global_satisfactionList.addAll(satisfactionList);
        satisfactionAdapter.changeData(global_satisfactionList);
        mViewController.showViewStatus(listviewState);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending list requests tagged with TAG once the fragment is destroyed.
        HttpTaskManager.stop(TAG);
    }

    @Override
    public String getReqestTag() {
        // Exposes TAG as this fragment's request tag.
        return TAG;
    }

}
