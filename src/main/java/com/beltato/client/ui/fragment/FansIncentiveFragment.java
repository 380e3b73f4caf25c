/*
 * Shows a fans-incentive summary screen. onViewCreated binds the views and click listeners, then
 * fires one detail request. Its parsed FansActiveDetailsDataModel fills the counters and the
 * activity text, and is also kept in a field. The rule link later hands that stored model to the
 * host FansIncentiveActivity, so the link does nothing until an HTTP 200 response has arrived.
 * Requests are built with TAG, and onDestroy passes the same TAG to HttpTaskManager.stop and
 * dismisses the shared Global progress dialog. A separate print-card request path can switch the
 * add-card block to a new label and enabled state.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AttatchDtoModel;
import com.beltato.client.model.FansActiveDetailsDataModel;
import com.beltato.client.model.ImprintCardDataModel;
import com.beltato.client.ui.FansIncentiveActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MyCardActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

/**
 * Both the back button and the rule link cast getActivity() to FansIncentiveActivity, so this
 * fragment must be hosted by that activity.
 */
public class FansIncentiveFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = FansIncentiveFragment.class.getSimpleName();
    private TitleBar mTitleBar;
    private LinearLayout llyAddVisitCard;
    private TextView tv_today_new_fans;
    private TextView tv_today_benefit;
    private TextView tv_total_new_fans;
    private TextView tv_total_benefit;
    private TextView tv_activity_content_title;
    private TextView tv_activity_content_detail;
    private TextView tv_activity_time_title;
    private TextView tv_activity_time_detail;
    private TextView tv_add_card;
    private TextView tv_activity_rule;
    /**
     * Last response body from the detail request. It is assigned on any HTTP 200 whatever its
     * state code, and stays null before that.
     */
    private FansActiveDetailsDataModel dataModel;

    public static FansIncentiveFragment newInstance(Bundle bundle) {
        FansIncentiveFragment fragment = new FansIncentiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_incentive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before initListener attaches click handlers and before the request
        // callback writes into the text views.
        initView(view);
        initListener();
        initParams();
    }

    private void initParams() {
        getShowfansActiveDetailsRequest();
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.loveliness_doctor, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        llyAddVisitCard = (LinearLayout) view.findViewById(R.id.lly_add_visit_card);
        tv_today_new_fans = (TextView) view.findViewById(R.id.tv_today_new_fans);
        tv_today_benefit = (TextView) view.findViewById(R.id.tv_today_benefit);
        tv_total_new_fans = (TextView) view.findViewById(R.id.tv_total_new_fans);
        tv_total_benefit = (TextView) view.findViewById(R.id.tv_total_benefit);
        tv_activity_content_title = (TextView) view.findViewById(R.id.tv_activity_content_title);
        tv_activity_content_detail = (TextView) view.findViewById(R.id.tv_activity_content_detail);
        tv_activity_time_title = (TextView) view.findViewById(R.id.tv_activity_time_title);
        tv_activity_time_detail = (TextView) view.findViewById(R.id.tv_activity_time_detail);
        tv_add_card = (TextView) view.findViewById(R.id.tv_add_card);
        tv_activity_rule = (TextView) view.findViewById(R.id.tv_activity_rule);


    }

    protected void initListener() {
        llyAddVisitCard.setOnClickListener(this);
        tv_activity_rule.setOnClickListener(this);
    }

    //点击左上角返回按钮
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // getActivity() returns null once the fragment is detached, and the guard keeps a late
            // tap from calling finish on null.
            FansIncentiveActivity fansIncentiveActivity = (FansIncentiveActivity) getActivity();
            if (fansIncentiveActivity != null) {
                fansIncentiveActivity.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same TAG is used to build each request's parameters. Dismissing the shared dialog
        // here covers a destroy that happens before the detail response has closed it.
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //打印名片
            case R.id.lly_add_visit_card:
                MyCardActivity.startActivity(getActivity());
                break;
            case R.id.tv_activity_rule:
                // The tap is ignored until a detail response has stored a model. The model is then
                // passed as a Serializable under EXTRA_FANS_INCENTIVE to the rule fragment.
                if (dataModel != null) {
                    FansIncentiveActivity fansIncentiveActivity = (FansIncentiveActivity) getActivity();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_FANS_INCENTIVE", dataModel);
                    fansIncentiveActivity.switchToActivityRuleFragment(bundle, FansActivityRuleFragment.TAG);
                }

                break;
        }
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    /**
     * Sends the print-card request. State 1 toasts the server message and relabels the add-card
     * block as disabled with the success text. State -1 opens login, and any other state toasts
     * the error message. A non-200 code toasts a network error when resultData is null, and
     * otherwise toasts resultData as a String.
     */
    private void getPrintMyCardRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getPrintMyCradRequestParam(TAG, token, 1), JsonParserFactory.parseBaseModel(ImprintCardDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    ImprintCardDataModel dataModel = (ImprintCardDataModel) resultData;
                    if (dataModel.getState() == 1) {
                        ToastUtils.ToastLong(getContext().getApplicationContext(), dataModel.getResultMsg());
                        setEnable(false, getActivity().getString(R.string.add_printing_success));
                    } else {
                        if (dataModel.getState() == -1) {
                            LoginActivity.startActivity(getActivity());
                        } else {
                            ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
                        }
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    private void getShowfansActiveDetailsRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // The dialog is stored in a shared static field and shown as indeterminate and cancelable
        // by the user. The callback dismisses it first, whatever the outcome.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data), true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.getFansActiveDetailsRequestParam(TAG, token, 1), JsonParserFactory.parseBaseModel(FansActiveDetailsDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                Global.progressDialog.dismiss();
                if (resultCode == 200) {
                    // The model is stored before the state check, so even a failed state leaves a
                    // non-null model that enables the rule link.
                    dataModel = (FansActiveDetailsDataModel) resultData;
                    if (dataModel.getState() == 1) {
                        showActivityDetail(dataModel);
                    } else {
                        // State -1 sends the user to login. Other non-1 states only show the
                        // server's error text and leave the views unchanged.
                        if (dataModel.getState() == -1) {
                            LoginActivity.startActivity(getActivity());
                        } else {
                            ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
                        }
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
            }
        });
    }

    /** isAddPrint ==true 是加入打印，否则打印名片*/
    public boolean isAddPrint(int balance_payment_status) {
        // Only status 0 maps to true; any other value, such as 1 or -1, gives false.
        return balance_payment_status == 0 ? true : false;
    }

    @SuppressLint("ResourceAsColor")
    public void showActivityDetail(FansActiveDetailsDataModel dataModel) {
        tv_today_new_fans.setText(String.valueOf(dataModel.getFansCurrent()));
        tv_today_benefit.setText(String.valueOf(dataModel.getCurrentIncome()));
        tv_total_new_fans.setText(String.valueOf(dataModel.getFansSum()));
        tv_total_benefit.setText(String.valueOf(dataModel.getSumIncome()));

        // Every attachment is checked. orderNo 1 fills the content title and detail, orderNo 2
        // fills the time title and detail, and other values are ignored. When two entries share an
        // orderNo the later one wins. An empty list leaves both blocks with their layout text.
        for (int i = 0; i < dataModel.getAttatchDtos().size(); i++) {
            AttatchDtoModel attatchDtoModel = dataModel.getAttatchDtos().get(i);
            if (attatchDtoModel.getOrderNo() == 1) {
                tv_activity_content_title.setText(attatchDtoModel.getTitle());
                tv_activity_content_detail.setText(attatchDtoModel.getDescription());
            }
            if (attatchDtoModel.getOrderNo() == 2) {
                tv_activity_time_title.setText(attatchDtoModel.getTitle());
                tv_activity_time_detail.setText(attatchDtoModel.getDescription());
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void setEnable(boolean isEnable, String string) {
        // Only the enabled flag follows isEnable. Showing the block, the bg_no_enable background
        // and the cleared label drawables apply for both values.
        llyAddVisitCard.setVisibility(View.VISIBLE);
        llyAddVisitCard.setEnabled(isEnable);
        llyAddVisitCard.setBackgroundColor(getResources().getColor(R.color.bg_no_enable));
        tv_add_card.setText(string);
        tv_add_card.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }
}
