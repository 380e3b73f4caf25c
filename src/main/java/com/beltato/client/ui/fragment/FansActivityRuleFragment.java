/*
 * Shows the rule text of a fan activity that is passed in as a serialized model, together with a
 * row that opens the card screen. On view creation it binds the views, attaches the row's click
 * handler, and then shows the description of the attachment whose orderNo is 3. The title bar's
 * back button asks the hosting FansIncentiveActivity to remove this fragment by TAG, so the host
 * must be that activity. setEnable switches the row to a labelled, disabled-looking state.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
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

public class FansActivityRuleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Serves both as the request tag that onDestroy cancels and as the key the host uses to remove
     * this fragment.
     */
    public static final String TAG = FansActivityRuleFragment.class.getSimpleName();
    private TitleBar mTitleBar;
    private TextView tv_activity_rule_details;
    private FansActiveDetailsDataModel dataModel;
    private LinearLayout llyAddVisitCard;
    private TextView tv_add_card;

    /**
     * The bundle must hold a serializable FansActiveDetailsDataModel under "EXTRA_FANS_INCENTIVE".
     */
    public static FansActivityRuleFragment newInstance(Bundle bundle) {
        FansActivityRuleFragment fragment = new FansActivityRuleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fans_activity_rule, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initListener needs the bound row and initParams needs
        // the bound text view.
        initView(view);
        initListener();
        initParams();

    }

    private void initParams() {
        // The argument must be present, since showActivityDetail reads its attachment list
        // directly.
        dataModel = (FansActiveDetailsDataModel) getArguments().getSerializable("EXTRA_FANS_INCENTIVE");
        showActivityDetail(dataModel);
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.loveliness_doctor, R.drawable.icon_back, 0,
                actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        tv_activity_rule_details = (TextView) view.findViewById(R.id.tv_activity_rule_detail);
        llyAddVisitCard = (LinearLayout) view.findViewById(R.id.lly_add_visit_card);
        tv_add_card = (TextView) view.findViewById(R.id.tv_add_card);

    }

    protected void initListener() {
        llyAddVisitCard.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    public void showActivityDetail(FansActiveDetailsDataModel dataModel) {
        // Every attachment whose orderNo is 3 overwrites the text, so the last match wins; for
        // orderNos 1, 3, 3 the third description is shown, and with no match the layout's own text
        // stays.
        for (int i = 0; i < dataModel.getAttatchDtos().size(); i++) {
            // List elements are cast to AttatchDtoModel.
            AttatchDtoModel atm = (AttatchDtoModel) dataModel.getAttatchDtos().get(i);
            if (atm.getOrderNo() == 3) {
                tv_activity_rule_details.setText(atm.getDescription());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding requests tagged with TAG.
        HttpTaskManager.stop(TAG);
    }

    @Override
    public void onClick(View view) {
        // Only the add-card row is handled; clicks from other ids do nothing.
        switch (view.getId()) {
            case R.id.lly_add_visit_card:
                MyCardActivity.startActivity(getActivity());
                break;
        }

    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the host to be FansIncentiveActivity; removeContent with TAG takes
            // this fragment off the host.
            FansIncentiveActivity mActivityFansIncentiveActivity = (FansIncentiveActivity) getActivity();
            mActivityFansIncentiveActivity.removeContent(TAG);


        }
    };

    @Override
    public String getReqestTag() {
        // Returns the same tag that onDestroy passes to HttpTaskManager.stop.
        return TAG;
    }


    private void getPrintMyCardRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getPrintMyCradRequestParam(
                TAG, token, 1), JsonParserFactory.parseBaseModel(ImprintCardDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object r) {
                        if (resultCode == 200) {

                            ImprintCardDataModel dataModel = (ImprintCardDataModel) r;

                            if (dataModel.getState() == 1) {

                                //领取明信片
                                ToastUtils.ToastLong(getContext().getApplicationContext(), dataModel.getResultMsg());
                                setEnable(false, getActivity().getString(R.string.add_printing_success));
                            } else if (dataModel.getState() == -1) {
                                //用户未登录
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
                            }
                        } else {
                            if (r == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) r);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + r);
                    }
                });
    }

    /**
     * Makes the row visible and sets its enabled state from boo. It then paints the row with the
     * bg_no_enable colour, replaces the label with enableText and clears the label's compound
     * drawables.
     */
    @SuppressLint("ResourceAsColor")
    public void setEnable(boolean boo, String enableText) {
        llyAddVisitCard.setVisibility(View.VISIBLE);
        llyAddVisitCard.setEnabled(boo);
        llyAddVisitCard.setBackgroundColor(getResources().getColor(R.color.bg_no_enable));
        tv_add_card.setText(enableText);
        tv_add_card.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Returns true only when print is 0 and false for any other value; isAddPrint(0) is true and
     * isAddPrint(1) is false.
     */
    public boolean isAddPrint(int print) {
        boolean ise = false;
        if (print == 0) {
            ise = true;
        }
        return ise;
    }
}
