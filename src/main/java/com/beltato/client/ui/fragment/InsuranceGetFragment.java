/*
 * Shows the insured person's policy details and a service phone number, fetched from the server
 * once the view is created. A cancelable progress dialog held in Global covers the request and is
 * dismissed when any result arrives; state 1 fills the five text views, -1 opens the login screen,
 * and a failed result shows a toast. Tapping the phone number dials it with dashes removed, and
 * the title bar's back button finishes the host InsuranceDetailActivity.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ShowInsuranceModel;
import com.beltato.client.ui.InsuranceDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 已投保状态首页
 */

public class InsuranceGetFragment extends BaseFragment {
    /**
     * Tag that the show-insurance request is sent under and that onDestroy stops.
     */
    public static final String TAG = InsuranceGetFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    private TextView tvInsuredName;
    private TextView tvAccidentInsuranceNumber;
    private TextView tvInsuredStart;
    private TextView tvInsuredEnd;
    private TextView tvInsuredTel;

    private Map<Integer, Integer> insureStatusMap = new HashMap<Integer, Integer>();

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable, and it handles a message only while the fragment still exists.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<InsuranceGetFragment> fragmentReference;

        public InnerHandler(InsuranceGetFragment fragment) {
            fragmentReference = new WeakReference<InsuranceGetFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InsuranceGetFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The bundle is attached with setArguments, so the system can hand it back if it recreates the
     * fragment.
     */
    public static InsuranceGetFragment newInstance(Bundle bundle) {
        InsuranceGetFragment fragment = new InsuranceGetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insurance_get, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since both the phone listener and the request callback use the
        // text views it finds.
        initView(view);
        initListener();
        initParams();
    }

    private void initParams() {
        int[] insuranceStatus = getResources().getIntArray(R.array.insurance_status);
        TypedArray icon = getResources().obtainTypedArray(R.array.insurance_status_icon);
        int size = insuranceStatus.length;
        for (int i = 0; i < size; i++) {
            insureStatusMap.put(insuranceStatus[i], icon.getResourceId(i, 0));
        }
        icon.recycle();
        // The request is sent last, after the views exist, because its success callback writes
        // into them; the host activity is the context for the dialog.
        startShowInsuranceRequest(getActivity());

    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // The back icon on the left uses actionBarLeftBtnListener to close the host activity.
        mTitleBar.setTitleInfo(R.string.loveliness_doctor, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        tvInsuredName = (TextView) view.findViewById(R.id.tv_insured_name);
        tvAccidentInsuranceNumber = (TextView) view.findViewById(R.id.tv_accident_insurance_number);
        tvInsuredStart = (TextView) view.findViewById(R.id.tv_insured_Start);
        tvInsuredEnd = (TextView) view.findViewById(R.id.tv_insured_end);
        tvInsuredTel = (TextView) view.findViewById(R.id.tv_insured_tel);

    }

    protected void initListener() {
        tvInsuredTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dashes are removed before dialing, so "400-123-4567" becomes "4001234567".
                String number = tvInsuredTel.getText().toString().replaceAll("-", "");
                Global.callPhone(getActivity(), number);
            }
        });
    }

    private void startShowInsuranceRequest(final Context context) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Shown indeterminate and cancelable, and stored in Global so the callback can dismiss it.
        Global.progressDialog = ProgressDialog.show(context, null, context.getString(R.string.discovery_get_insure), true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.getShowInsuranceRequestParam(TAG, token)
                , JsonParserFactory.<ShowInsuranceModel>parseBaseModel(ShowInsuranceModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Dismissed before any branch, so the dialog closes on every result,
                        // failures included.
                        Global.progressDialog.dismiss();
                        ShowInsuranceModel dataModel = null;
                        if (200 == resultCode) {
                            dataModel = (ShowInsuranceModel) resultData;
                            // A null model or a state other than 1 or -1 leaves the views unfilled
                            // with no message beyond the log.
                            if (null != dataModel && 1 == dataModel.getState()) {
                                showLongInsurance(dataModel);
                            } else if (null != dataModel && dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            // A failed result carries either nothing, giving the generic network
                            // error toast, or a message string shown as it is.
                            if (null == resultData) {
                                ToastUtils.ToastShort(context, R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(context, (String) resultData);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    /**
     * 长期险情
     */
    private void showLongInsurance(ShowInsuranceModel model) {
        // All five fields come from the same simple insurance dto; the start and end dates pass
        // through DateUtil.strTostr1 before display.
        tvInsuredName.setText(model.getSimpleInsuranceDto().getInsuredName());
        tvAccidentInsuranceNumber.setText(model.getSimpleInsuranceDto().getAinsuredNo());
        tvInsuredStart.setText(DateUtil.strTostr1(model.getSimpleInsuranceDto().getInsuredStart()));
        tvInsuredEnd.setText(DateUtil.strTostr1(model.getSimpleInsuranceDto().getInsuredEnd()));
        tvInsuredTel.setText(model.getSimpleInsuranceDto().getPackageTel());
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The cast requires the host to be an InsuranceDetailActivity; getActivity returns
            // null once the fragment is detached, and that case is only logged.
            InsuranceDetailActivity msgActivity = (InsuranceDetailActivity) getActivity();
            if (msgActivity == null) {
                LogUtils.d(TAG, "msgActivity == null!!!!");
                return;
            }
            msgActivity.finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the show-insurance request registered under TAG.
        HttpTaskManager.stop(TAG);
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

}
