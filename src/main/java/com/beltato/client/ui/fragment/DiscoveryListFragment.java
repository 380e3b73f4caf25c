/*
 * Shows the discovery list of activities, refetching it from the server on every resume and
 * opening a screen chosen by the tapped entry's activity name. View creation sets up the title
 * bar, a list whose mask starts in EMPTY_LOADING and an adapter with no initial data, then
 * installs the item-click listener only when an activity is attached. The resume request fills the
 * adapter and marks the list as having no more pages, or shows a blank mask when the list is
 * empty. A separate check request stores the insurance status and updates its icon through a
 * status-to-drawable map, and onDestroy stops the requests tagged with TAG.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.model.CheckStatusDataModel;
import com.beltato.client.model.FindActivitiesStatusDataMOdel;
import com.beltato.client.model.GainGiftBagStatusDataModel;
import com.beltato.client.model.MessageModel;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.DiscoveryActivity;
import com.beltato.client.ui.FansIncentiveActivity;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.InsuranceDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.DiscoveryAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryListFragment extends BaseFragment {

    public static final String TAG = DiscoveryListFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    /**
     * Status icons whose images are set from the status-to-drawable maps below.
     */
    private ImageView ivInsureStatus, ivGiftBagStatus, iv_fans_incentive_status;

    private PullRefreshView lvDiscovery;
    private DiscoveryAdapter mAdapter;

    private PullListMaskController mViewController;

    private ArrayList<MessageModel> titleList = new ArrayList<MessageModel>();

    /**
     * Latest parsed responses; each request callback overwrites its own field.
     */
    private CheckStatusDataModel insureModel;
    private GainGiftBagStatusDataModel giftModel;
    private FindActivitiesStatusDataMOdel dataModel;
    private LinearLayout llyTea;
    private LinearLayout llyInsurance;
    private LinearLayout llyFansIncentive;//粉丝激励

    /*保险状态显示*/
    private Map<Integer, Integer> insureStatusMap = new HashMap<Integer, Integer>();
    /*红包状态显示*/
    private Map<Integer, Integer> giftBagStatusMap = new HashMap<Integer, Integer>();

    /*粉丝激励状态显示*/
    private Map<Integer, Integer> incentiveStatusMap = new HashMap<Integer, Integer>();

    /**
     * Insurance status from the last successful check request; it stays -2 until one arrives.
     */
    private int insureStatus = -2;
    private int giftBagStatus = -1;
    private int activeStatus = -3;

    private final int APP_OPEN = 0;

    private final int BROWSER_OPEN = 1;

    public static DiscoveryListFragment newInstance(Bundle args) {
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the titlebar, listView and maskView ids that initView
        // looks up.
        return inflater.inflate(R.layout.listitem_insurance, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParams();
        initListener();
    }

    private void initParams() {
        initData();
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.tab4_title, 0, 0, null, null, getResources().getColor(R.color.titlebar_bg));

        lvDiscovery = (PullRefreshView) view.findViewById(R.id.listView);

        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(lvDiscovery, maskView);
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initData() {

        // Starts with no data (null) and is filled by startFindActivitiesStatusRequest when the
        // fragment resumes.
        mAdapter = new DiscoveryAdapter(getActivity(), null);
        lvDiscovery.setAdapter(mAdapter);
    }

    private void initListener() {

        // Without an attached activity the click listener is never installed, so taps do nothing;
        // the cast also requires the host to be a DiscoveryActivity.
        DiscoveryActivity msgActivity = (DiscoveryActivity) getActivity();
        if (msgActivity == null) {
            LogUtils.d(TAG, "msgActivity == null!!!!");
            return;
        }
        lvDiscovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdvanceActivitiesDtoModel model = (AdvanceActivitiesDtoModel) parent.getAdapter().getItem(position);
                // Routes by activity name: insurance passes Integer.valueOf of the state, the
                // gift-bag entry passes the raw state field, the fans entry opens only when status
                // is 0, and any other entry opens its detail page only for activity type 1,
                // otherwise a toast says the activity has stopped.
                if (model.getActivityName().equals("insurance")) {
                    InsuranceDetailActivity.startActivity(getActivity(), Integer.valueOf(model.getState()));
                } else if (model.getActivityName().equals("gifbag")) {
                    GiftBagActivity.startActivity(getActivity(), model.state);
                } else if (model.getActivityName().equals("activityfans")) {
                    if (model.getStatus() == 0) {
                        FansIncentiveActivity.startActivity(getActivity());
                    }
                } else {
                    if (model.getActivityType() == 1) {
                        AdvanceDetailActivity.startActivity(getActivity(), model);
                    } else
                        ToastUtils.ToastShort(getActivity(), R.string.activity_stop);
                }
            }
        });
    }

    /**
     * Changes the icon only when insureStatusMap has a drawable for the status; an unmapped status
     * leaves the current image in place.
     */
    public void showInsuranceStatus(int status) {
        if (insureStatusMap.get(status) != null) {
            ivInsureStatus.setImageResource(insureStatusMap.get(status));
        }
    }

    public void showGiftBagStatus(int status) {
        if (giftBagStatusMap.get(status) != null) {
            ivGiftBagStatus.setImageResource(giftBagStatusMap.get(status));
        }
    }

    public void showIncentiveStatus(int status) {
        // Statuses -2 and -1 hide the whole fans-incentive row; any other status shows it, and its
        // icon changes only if incentiveStatusMap maps that status, so status 0 always shows the
        // row.
        if (status == -2 || status == -1) {
            llyFansIncentive.setVisibility(View.GONE);
        } else {
            llyFansIncentive.setVisibility(View.VISIBLE);
            if (incentiveStatusMap.get(status) != null) {
                iv_fans_incentive_status.setImageResource(incentiveStatusMap.get(status));
            }
        }
    }

    public void startCheckStatusRequest() {
        // The token is read from PersonalConfig at each call and sent with the check request.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        LogUtils.d(TAG, "token  =================== " + token);
        HttpTaskManager.startStringRequest(DataRequestUtils.getCheckStatusRequestParam(TAG, token), JsonParserFactory.parseBaseModel(CheckStatusDataModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    insureModel = (CheckStatusDataModel) resultData;

                    if (insureModel.getState() == 1) {
                        // Stores the status before updating the icon, so the field matches the
                        // latest successful check.
                        insureStatus = insureModel.getStatus();
                        showInsuranceStatus(insureModel.getStatus());
                    } else if (insureModel.getState() == -1) {

                        LoginActivity.startActivity(getActivity());

                    }

                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getActivity(), R.string.network_error);
                    } else {
                        // For a non-200 code, resultData, when present, is treated as the error
                        // message to show.
                        ToastUtils.ToastShort(getActivity(), (String) resultData);
                    }
                }
            }
        });
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any detail screen refetches the status and the
        // list.
        Global.updateStatus();
        startFindActivitiesStatusRequest();
    }

    /*更新发现页面数据*/
    public void startFindActivitiesStatusRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getFindActivitiesStatus(TAG, token, "11"), JsonParserFactory.parseBaseModel(FindActivitiesStatusDataMOdel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    dataModel = (FindActivitiesStatusDataMOdel) resultData;
                    if (dataModel.getState() == 1) {
                        // A null list is ignored, so the mask keeps its current state, for example
                        // EMPTY_LOADING on first display.
                        if (dataModel.getActivitiesDtos() != null) {
                            if (dataModel.getActivitiesDtos().isEmpty()) {
                                // An empty list shows the blank mask with a prompt to tap refresh.
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无发现记录，请点击刷新");
                                return;
                            } else {
                                mAdapter.addListData(dataModel.getActivitiesDtos());
                                // The whole list arrives in one response, so the footer is set to
                                // no-more rather than has-more.
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        }

                    } else if (dataModel.getState() == -1) {

                        LoginActivity.startActivity(getActivity());

                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getActivity(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getActivity(), (String) resultData);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the requests registered under TAG, the same tag all requests in this fragment are
        // built with and that getReqestTag returns.
        HttpTaskManager.stop(TAG);
    }


}
