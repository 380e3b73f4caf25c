/*
 * Shows a doctor's available and total benefit amounts and leads into withdrawal. Each onResume
 * sends a benefit request with the token from PersonalConfig, and the response fills the two
 * amount views and a count that decides whether the withdrawal-record title action is shown.
 * Tapping the withdraw text sends a second request for withdrawal and bank data. That opens
 * MyBenefitDetailActivity when account number, bank name and doctor name are all present, or a
 * bind-card dialog otherwise. The withdraw tap only acts after a benefit response has arrived and
 * after setDoctorModel has supplied a non-null doctor model.
 */
package com.beltato.client.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.BankInfoDtoModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.DoctorWithdrawShowDto;
import com.beltato.client.model.GainDtoDataModel;
import com.beltato.client.model.GainDtoModel;
import com.beltato.client.model.ShowWithdrawalDataModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MyBenefitActivity;
import com.beltato.client.ui.MyBenefitDetailActivity;
import com.beltato.client.ui.MyWithdrawActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DisplayUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

/**
 * Expects to be hosted by MyBenefitActivity, since the back listener and initListener cast
 * getActivity() to that class.
 */
public class MyBenefitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Serves as the log tag and as the request tag, which lets onDestroy cancel this fragment's
     * pending requests through HttpTaskManager.stop(TAG).
     */
    public static final String TAG = MyBenefitFragment.class.getSimpleName();
    private String total_money;
    private TextView available_money_tv;
    private TextView total_money_tv;
    private TextView withdraw_cash_tv;
    private TextView rightTitle;
    private TitleBar mTitleBar;
    /**
     * Taken from the latest benefit response; a value above zero makes the withdrawal-record title
     * action visible and lets its click through.
     */
    private int doctorWithDrawCount = 0;
    /**
     * Set to true after the first benefit response of any kind, success or failure, and never
     * reset to false.
     */
    private boolean isLoadingFinish = false;
    /**
     * Stays null until setDoctorModel is called; while it is null, withdraw taps do nothing.
     */
    private DoctorModel doctorModel;
    /**
     * Holds the string form of the buffer finance value. It is null until a successful response
     * arrives, and getDoctorWithdrawInfo then passes "0" in its place.
     */
    private String available_money;

    public static MyBenefitFragment newInstance(Bundle bundle) {
        MyBenefitFragment fragment = new MyBenefitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mybenefit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initParams();
    }

    private void initParams() {
        initData();
    }

    private void initView(View view) {

        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // The title bar gets a back icon on the left and the withdraw-record text on the right,
        // each wired to the listener fields declared further down.
        mTitleBar.setTitleInfoWithRightText(R.string.aboutus_benefit, R.drawable.icon_back, R.string.withdraw_cash_record, actionBarLeftBtnListener, actionBarRightListener, getResources().getColor(R.color.titlebar_bg));
        rightTitle = (TextView) view.findViewById(R.id.titlebar_righttitle);
        // Screens under 320 dpi get a 13 size for the right title and all others get 15, which
        // keeps the record text smaller on low-density displays.
        if (320 > DisplayUtils.getDensityDpi(getContext())) {
            rightTitle.setTextSize(13);
        } else {
            rightTitle.setTextSize(15);
        }
        // Hidden until a benefit response reports a withdraw count above zero.
        rightTitle.setVisibility(View.GONE);
        LogUtils.d(TAG, "---Display:" + DisplayUtils.getDensityDpi(getContext()));
        available_money_tv = (TextView) view.findViewById(R.id.fragment_mybenefit_available_money);
        // Shows only the label text until getMyBenefitRequest replaces it with the label plus the
        // amount.
        available_money_tv.setText(R.string.available_money);
        total_money_tv = (TextView) view.findViewById(R.id.fragment_mybenefit_total_money);
        total_money_tv.setText(R.string.total_money);
        withdraw_cash_tv = (TextView) view.findViewById(R.id.fragment_mybenefit_withdraw_cash_tv);
    }

    private void initData() {

    }

    private void initListener() {
        // The withdraw click listener is attached only when a hosting activity is present at this
        // point.
        MyBenefitActivity msgActivity = (MyBenefitActivity) getActivity();
        if (msgActivity == null) {
            LogUtils.d(TAG, "msgActivity == null!!!!");
        } else {
            withdraw_cash_tv.setOnClickListener(this);
        }
    }

    //开始网络请求
    public void startHttpRequest() {
        getMyBenefitRequest();
    }

    //请求收益接口，显示可提现和总收益
    private void getMyBenefitRequest() {
        // Reads the session token stored under the "EXTRA_TOKEN" key, which the server uses to
        // identify the doctor.
        final String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getShowBenefitInfoRequestParam(TAG, token), JsonParserFactory.parseBaseModel(GainDtoDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                // A resultCode of 200 means the request succeeded, and the body's state field then
                // decides the outcome: 1 shows the amounts and -1 sends the user to login.
                if (resultCode == 200) {
                    GainDtoDataModel dataModel = (GainDtoDataModel) resultData;
                    // The count is read before the state check, so the record title visibility
                    // below follows whatever count the response carries.
                    doctorWithDrawCount = dataModel.getDoctorWithDrawCount();
                    if (dataModel.getState() == 1) {
                        if (dataModel != null && dataModel.getGainDto() != null) {
                            GainDtoModel doctorDto = dataModel.getGainDto();
                            available_money = String.valueOf(doctorDto.getBufferFinance());
                            total_money = String.valueOf(doctorDto.getTotalFinance());
                            // For example, a buffer finance value of 12.5 becomes "12.5" and then
                            // "￥12.5", and that string is appended after the available-money label
                            // and a space.
                            String available_money_spinner_text = "￥" + available_money;
                            String total_money_spinner_text = "￥" + total_money;
                            String available_money_resoure_str = getString(R.string.available_money) + " ";
                            String total_money_resoure_str = " " + getString(R.string.total_money);
                            SpannableString available_money_spinner = new SpannableString(available_money_resoure_str + available_money_spinner_text);
                            SpannableString total_money_spinner = new SpannableString(total_money_spinner_text + total_money_resoure_str);
                            // AbsoluteSizeSpan(23, true) sets 23dip. The available string puts its
                            // label first, so the span runs from the label length to the end; the
                            // total string puts its amount first, so its span runs from 0 to the
                            // amount length.
                            available_money_spinner.setSpan(new AbsoluteSizeSpan(23, true), available_money_resoure_str.length(), available_money_spinner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //放大货币符号和金额
                            total_money_spinner.setSpan(new AbsoluteSizeSpan(23, true), 0, total_money_spinner_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//放大货币符号和金额
                            available_money_tv.setText(available_money_spinner);
                            total_money_tv.setText(total_money_spinner);
                        }
                    } else if (dataModel.getState() == -1) {
                        LoginActivity.startActivity(getActivity());

                    }
                } else {
                    // A null resultData is treated as a connection failure and shown as a generic
                    // message; otherwise resultData is cast to String and shown as the error text.
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                // Runs after every result, including failures, using the last count received.
                if (doctorWithDrawCount <= 0) {
                    rightTitle.setVisibility(View.GONE);
                } else {
                    rightTitle.setVisibility(View.VISIBLE);
                }
                // Marks loading as done even when the request failed, which makes withdraw taps
                // possible as long as doctorModel is set.
                isLoadingFinish = true;
            }

        });
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    //标题栏左上角返回按钮的监听事件
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyBenefitActivity msgActivity = (MyBenefitActivity) getActivity();
            if (msgActivity == null) {
                LogUtils.d(TAG, "msgActivity == null!!!!");
            } else {

                msgActivity.finish();
            }
        }
    };
    //标题栏右上角提现记录按钮监听事件
    View.OnClickListener actionBarRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks the count again on click, so the action does nothing when the count is zero.
            if (doctorWithDrawCount > 0) {
                MyWithdrawActivity.startActivity(getActivity());

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_mybenefit_withdraw_cash_tv:
                // Checks connectivity before anything else; when offline, the user gets a toast
                // and no request is sent.
                if (!NetworkUtils.isOnline(QdocApplication.getInstance())) {
                    ToastUtils.ToastShort(getActivity(), "网络不可用");
                } else {//点击提现
                    // Taps that come before the first benefit response, or before a doctor model
                    // is set, are silently ignored.
                    if (isLoadingFinish && doctorModel != null) {
                        getDoctorWithdrawInfo();
                    }
                }
                break;
        }
    }

    //请求获取银行卡信息
    private void getDoctorWithdrawInfo() {
        final String token = PersonalConfig.getString("EXTRA_TOKEN");
        // The progress dialog is kept in Global so onDestroy can dismiss it through
        // Global.dismissProgressDialog. It is indeterminate and can be cancelled by the user.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.aboutus_extract), true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.getDoctorWithdrawInfoParam(TAG, token, 1), JsonParserFactory.parseBaseModel(ShowWithdrawalDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                // Dismissed first so the dialog closes on success, on failure and on any state
                // value.
                Global.progressDialog.dismiss();
                if (resultCode == 200) {
                    ShowWithdrawalDataModel showWithdrawalDataModel = (ShowWithdrawalDataModel) resultData;
                    if (showWithdrawalDataModel.getState() == 1) {
                        DoctorWithdrawShowDto doctorWithdrawShowDto = showWithdrawalDataModel.getDoctorWithdraw();
                        // All three of account number, bank name and doctor name must be non-empty
                        // for the card to count as bound; if any one is empty, the bind-card
                        // dialog is shown.
                        if (!TextUtils.isEmpty(doctorWithdrawShowDto.getAccountNo())
                                && !TextUtils.isEmpty(doctorWithdrawShowDto.getBankName())
                                && !TextUtils.isEmpty(doctorWithdrawShowDto.getDoctorName())) {
                            String s = available_money == null ? "0" : available_money;
                            MyBenefitDetailActivity.startActivity(getActivity(), s, total_money, showWithdrawalDataModel, doctorModel);
                        } else {
                            showBindingCardDialog(showWithdrawalDataModel);
                        }
                    } else if (showWithdrawalDataModel.getState() == -1) {
                        LoginActivity.startActivity(getActivity());
                    } else {
                        // Any state other than 1 or -1 shows the server's own error message.
                        ToastUtils.ToastShort(getContext(), showWithdrawalDataModel.getErrorMsg());
                    }

                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_exception_try_again_later);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    //当绑定的银行卡账号没有数据时弹出提示绑定银行卡的自定义弹框
    private void showBindingCardDialog(final ShowWithdrawalDataModel showWithdrawalDataModel) {
        // The dialog is shown before its window content is replaced with the custom layout, and
        // the findViewById calls below search that layout.
        final AlertDialog bindingCardDialog = new AlertDialog.Builder(getContext()).create();
        bindingCardDialog.show();
        Window mWindow = bindingCardDialog.getWindow();
        mWindow.setContentView(R.layout.binding_card_tips_dialog);
        ImageView close_dialog = (ImageView) mWindow.findViewById(R.id.close_dialog);
        TextView next_time = (TextView) mWindow.findViewById(R.id.next_time);
        TextView binding_card_now = (TextView) mWindow.findViewById(R.id.binding_card_now);
        close_dialog.setOnClickListener(new View.OnClickListener() {//点击dialog右上角的叉叉关闭当前弹框
                    @Override
                    public void onClick(View view) {
                        bindingCardDialog.dismiss();
                    }
                }
        );
        next_time.setOnClickListener(new View.OnClickListener() {//点击下次再说关闭当前弹框
                    @Override
                    public void onClick(View view) {
                        bindingCardDialog.dismiss();
                    }
                }
        );
        binding_card_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//点击立即绑定
                        // Builds the bank-edit input from the withdrawal response: the bank list
                        // plus whatever partial account, bank name and doctor name fields are
                        // present. This prefills the edit screen with them.
                        BankDtoDataModel bankDtoDataModel = new BankDtoDataModel();
                        bankDtoDataModel.setBankDto(showWithdrawalDataModel.getBankDto());
                        BankInfoDtoModel bankInfoDtoModel = new BankInfoDtoModel();
                        DoctorWithdrawShowDto doctorWithdrawShowDto = showWithdrawalDataModel.getDoctorWithdraw();
                        bankInfoDtoModel.setAccountNo(doctorWithdrawShowDto.getAccountNo());
                        bankInfoDtoModel.setBankName(doctorWithdrawShowDto.getBankName());
                        bankInfoDtoModel.setName(doctorWithdrawShowDto.getDoctorName());
                        bankDtoDataModel.setBankInfo(bankInfoDtoModel);
                        BankAccountEditActivitiy.startActivity(getContext(), bankDtoDataModel, doctorModel);
                        // Closes the dialog after starting the edit screen, so returning from that
                        // screen lands on this fragment, where onResume refreshes the amounts.
                        bindingCardDialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the benefit data on every resume, so the amounts and record visibility reflect
        // any withdrawal or card binding done in another screen.
        startHttpRequest();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG and closes the shared progress dialog, so no
        // callback or dialog outlives the fragment.
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
    }

    /**
     * Supplies the doctor model that the detail and bank-edit screens receive; withdraw taps are
     * ignored until this has been called with a non-null value.
     */
    public void setDoctorModel(DoctorModel doctorModel) {
        this.doctorModel = doctorModel;
    }
}
