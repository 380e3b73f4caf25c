/*
 * Lets the user withdraw part of their benefit to a bank card and change that card. A caller must
 * first pass the limits and withdrawal data through setMaxMoneyAndTotalBenefit, because
 * onViewCreated fills the views from them at once through initParams and startHttpRequest, which
 * makes no network call. The confirm button checks the typed amount against maxMoney and fees,
 * then getGetMoneyRequest submits it; success opens ShareAfterBenefitActivity and finishes the
 * host activity. Tapping change card registers ChangeCardReceiver once and opens
 * BankAccountEditActivitiy, and the receiver writes new card data into the shared model and the
 * views.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.beltato.client.model.DocBankDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.DoctorWithdrawShowDto;
import com.beltato.client.model.GetMoneyDataModel;
import com.beltato.client.model.ShowWithdrawalDataModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MyBenefitDetailActivity;
import com.beltato.client.ui.ShareAfterBenefitActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class MyBenefitDetailFragment extends BaseFragment {

    public static final String TAG = MyBenefitDetailFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    private Button benefit_sure_exchange;
    private ImageView bank_owener_header_image;
    private TextView bank_card_layout_change_card;
    private TextView bank_owener_name;
    private TextView bank_account_no;
    private TextView benefit_payment_time;
    private TextView benefit_tips_textview;
    private TextView bank_name_tv;

    private EditText benefit_money;
    /**
     * Largest amount allowed for this withdrawal, kept as a numeric string and parsed with Double
     * each time it is used.
     */
    private String maxMoney;
    /**
     * Total benefit as a numeric string, used only to compute the remainder passed on after a
     * successful withdrawal.
     */
    private String totalBenefit;

    /**
     * An amount must be strictly greater than this to be sent. It is "1" until startHttpRequest
     * replaces it with the server's fee number.
     */
    private String fees = "1";

    /**
     * Collects the arrival-time sentence shown in benefit_payment_time.
     */
    private StringBuffer strBuffer = new StringBuffer();

    /**
     * Read by the change-card click, and written by ChangeCardReceiver, which puts new card data
     * into its DoctorWithdraw object.
     */
    private ShowWithdrawalDataModel showWithdrawalDataModel;
    /**
     * Withdrawal details read when the views are filled, and again after a successful withdrawal
     * for the arrival time.
     */
    private DoctorWithdrawShowDto global_doctorWithdrawShowDto;
    /**
     * Stays null until the first change-card click; a non-null value tells both the registration
     * guard and onDestroy that it is registered.
     */
    private ChangeCardReceiver changeCardReceiver;
    private DoctorModel doctorModel;

    public static MyBenefitDetailFragment newInstance(Bundle bundle) {
        MyBenefitDetailFragment fragment = new MyBenefitDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, TAG + "------MyBenefitDetailFragment onCreate--------" + savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView because it writes into the views found there. It also requires
        // setMaxMoneyAndTotalBenefit to have run already.
        initParams();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initParams() {
        // Passes the stored maxMoney, which becomes the input hint.
        startHttpRequest(maxMoney);
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.aboutus_benefit_balance, R.drawable.icon_back, 0, actionBarLeftBtnListener,
                null, getResources().getColor(R.color.titlebar_bg));
        bank_owener_header_image = (ImageView) view.findViewById(R.id.bank_owener_header_image);
        bank_card_layout_change_card = (TextView) view.findViewById(R.id.bank_card_layout_change_card);
        // The change-card link is made visible here, whatever the layout sets.
        bank_card_layout_change_card.setVisibility(View.VISIBLE);
        bank_name_tv = (TextView) view.findViewById(R.id.bank_name_tv);
        bank_owener_name = (TextView) view.findViewById(R.id.bank_owener_name);
        bank_account_no = (TextView) view.findViewById(R.id.bank_account_no);
        benefit_money = (EditText) view.findViewById(R.id.benefit_qdoc_score);
        benefit_payment_time = (TextView) view.findViewById(R.id.benefit_payment_time);
        benefit_sure_exchange = (Button) view.findViewById(R.id.benefit_sure_exchange);
        benefit_tips_textview = (TextView) view.findViewById(R.id.benefit_tips_textview);
    }

    protected void initListener() {
        benefit_sure_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is checked for empty first, then for digits only, so inputs
                // such as "12.5" or "-3" are rejected before any parsing.
                if (TextUtils.isEmpty(benefit_money.getText().toString().trim())) {
                    ToastUtils.ToastShort(getActivity(), "金额不能为空");
                } else if (!TextUtils.isDigitsOnly(benefit_money.getText().toString().trim())) {
                    ToastUtils.ToastShort(getActivity(), "金额必须是数字");
                } else {
                    double qdoc_score = Double.parseDouble(benefit_money.getText().toString().trim());
                    // Example with maxMoney "100" and fees "2": 150 exceeds the limit, 2 is too
                    // low because the check uses <=, and 3 through 100 go on to the request.
                    if (qdoc_score > Double.valueOf(maxMoney)) {
                        ToastUtils.ToastShort(getActivity(), "超出本次可提现金额");
                    } else if (qdoc_score <= Double.parseDouble(fees)) {
                        ToastUtils.ToastShort(getActivity(), "提现金额太低");
                    } else {
                        getGetMoneyRequest(qdoc_score);
                    }
                }
            }
        });

        //点击更换银行卡
        bank_card_layout_change_card.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Registered before the editor opens, so a card-change broadcast sent while the
                // editor is showing reaches this fragment.
                registerMessageReceiver();
                // The editor input is built from the bank DTO plus the account number, bank name
                // and name in DoctorWithdraw. A previous broadcast may already have updated those
                // values.
                BankDtoDataModel bankDtoDataModel = new BankDtoDataModel();
                bankDtoDataModel.setBankDto(showWithdrawalDataModel.getBankDto());
                DoctorWithdrawShowDto doctorWithdrawShowDto = showWithdrawalDataModel.getDoctorWithdraw();
                BankInfoDtoModel bankInfoDtoModel = new BankInfoDtoModel();
                bankInfoDtoModel.setAccountNo(doctorWithdrawShowDto.getAccountNo());
                bankInfoDtoModel.setBankName(doctorWithdrawShowDto.getBankName());
                bankInfoDtoModel.setName(doctorWithdrawShowDto.getDoctorName());
                bankDtoDataModel.setBankInfo(bankInfoDtoModel);
                BankAccountEditActivitiy.startActivity(getContext(), bankDtoDataModel,doctorModel);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpTaskManager.stop(TAG);
        // Unregisters only when registerMessageReceiver has run, because unregistering a receiver
        // that was never registered throws.
        if (changeCardReceiver!= null) {
            getContext().unregisterReceiver(changeCardReceiver);
        }
    }

    private void getSaveBankInfoRequest(String accountNo, String bankname) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // This dialog can be cancelled by the user (last argument true). It is kept in the shared
        // Global.progressDialog field, which the callback dismisses.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.save_bank_info), true,true);
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getSaveBankInfoRequestParam(TAG, token, accountNo, bankname),
                JsonParserFactory.parseBaseModel(DocBankDataModel.class), new IResultReceiver() {
                    
                    @SuppressLint("ParserError")
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        Global.progressDialog.dismiss();
                        if (resultCode == 200) {
                            DocBankDataModel dataModel = (DocBankDataModel) resultData;
                            // State 1 goes straight on to the withdrawal, parsing the amount still
                            // in the input field. State 0 shows the server's error message, and -1
                            // opens login.
                            if (dataModel.getState() == 1) {
                                getGetMoneyRequest(Double.parseDouble(benefit_money
                                    .getText().toString().trim()));
                            } else if (dataModel.getState() == 0) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        dataModel.getErrorMsg());
                                
                            } else if (dataModel.getState() == -1){
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
        
    }

    private void getGetMoneyRequest(final double money) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // This dialog cannot be cancelled (last argument false); the response callback dismisses
        // it as its first step.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.aboutus_extract), true,false);
        HttpTaskManager.startStringRequest(DataRequestUtils.getGetMoneyRequestParam(TAG, token, money),
                JsonParserFactory.parseBaseModel(GetMoneyDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        Global.progressDialog.dismiss();
                        if (resultCode == 200) {
                            GetMoneyDataModel dataModel = (GetMoneyDataModel) resultData;
                            // On success the share screen receives the withdrawn amount, the total
                            // minus the maximum, and the arrival time. Example: with totalBenefit
                            // "150" and maxMoney "100" it gets "50.0", whatever amount was
                            // withdrawn.
                            if (dataModel.getState() == 1) {
                                MyBenefitDetailActivity activity = ((MyBenefitDetailActivity) getActivity());
                                ShareAfterBenefitActivity.startActivity(activity, money,
                                        String.valueOf(Double.valueOf(totalBenefit) - Double.valueOf(maxMoney)),
                                        global_doctorWithdrawShowDto.getToAccount());
                                // The host activity is finished right after the share screen is
                                // launched, which closes this form.
                                activity.finish();
                            } else if(dataModel.getState() == -1){
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // Any state other than 1 or -1 shows the server's error message.
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        dataModel.getErrorMsg());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
        // Runs as soon as the request is queued, not in the callback, so the keyboard hides while
        // the dialog is showing.
        hideInputMethod(benefit_money, getActivity());
    }

    /**
     * 显示银行卡及提现信息
     */
    private void startHttpRequest(String maxMoney) {
        // Makes no network call; it fills every view from doctorModel and
        // global_doctorWithdrawShowDto, so both must be non-null.
        ImageLoaderHelper.getInstance(getActivity()).displayImage(doctorModel.getRealHeadImage(),
                bank_owener_header_image, R.drawable.bank_owener_default_header);
        bank_name_tv.setText(global_doctorWithdrawShowDto.getBankName());
        bank_owener_name.setText(global_doctorWithdrawShowDto.getDoctorName());
        // 卡号每4位加一个空格
        bank_account_no.setText(global_doctorWithdrawShowDto.getAccountNo().replaceAll("\\d{4}(?!$)", "$0 "));
        benefit_money.setHint("本次最多可提现" + maxMoney + "元");
        // Replaces the default threshold used by the confirm button's check.
        fees = global_doctorWithdrawShowDto.getFeeNum();
        if (global_doctorWithdrawShowDto.getRemind() != null) {
            // The server text may contain a literal backslash followed by n; each such pair is
            // turned into a real line break.
            if (global_doctorWithdrawShowDto.getRemind().contains("\\n")) {
                benefit_tips_textview.setText(global_doctorWithdrawShowDto.getRemind().replace("\\n", "\n"));
            } else {
                benefit_tips_textview.setText(global_doctorWithdrawShowDto.getRemind());
            }
        }
        // The arrival text is built as the prefix resource, then the getToAccount value, then the
        // suffix resource.
        strBuffer.append(getContext().getResources().getString(R.string.to_account_time));
        strBuffer.append(global_doctorWithdrawShowDto.getToAccount());
        strBuffer.append(getContext().getResources().getString(R.string.to_accout_time_right));
        benefit_payment_time.setText(strBuffer.toString());
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    /**
     * 返回按钮的回调
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyBenefitDetailActivity activity = ((MyBenefitDetailActivity) getActivity());
            if (activity != null) {
                // Finishes the host activity first, then hides the keyboard using the
                // still-available activity as context.
                activity.finish();
                hideInputMethod(benefit_money, activity);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "-----MyBenefitDetailFragment onPause()---------");
    }

    private void hideInputMethod(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it is active; flag 0 adds
        // no extra condition on hiding.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setMaxMoneyAndTotalBenefit(String maxMoney, String totalMoney,
            ShowWithdrawalDataModel showWithdrawalDataModel, final DoctorModel doctorModel) {
        // Must be called before the view is created, because onViewCreated reads these values
        // through startHttpRequest. The amounts stay strings and are parsed when used.
        this.maxMoney = maxMoney;
        totalBenefit = totalMoney;
        this.showWithdrawalDataModel = showWithdrawalDataModel;
        global_doctorWithdrawShowDto = this.showWithdrawalDataModel.getDoctorWithdraw();
        this.doctorModel = doctorModel;
    }
    
    /**
     * 接受银行卡信息更改的消息，更新页面
     */
    private void registerMessageReceiver() {
        // 已注册过则不再重复注册
        if (changeCardReceiver != null) {
            return;
        }

        changeCardReceiver = new ChangeCardReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects the order of delivery for ordered broadcasts of this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("change_card_receiver_action");
        // From Android 13 the export flag is passed explicitly; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(changeCardReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(changeCardReceiver, filter);
        }

    }

    /**
     * 接收银行卡更改的广播，更新当前页面信息以及提现显示model中的银行卡信息
     */
    public class ChangeCardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, even though the filter only admits this one action.
            if ("change_card_receiver_action".equals(intent.getAction())) {
                // Expects a Serializable BankInfoDtoModel under "bankinfodatamodel". The new card
                // data goes into the withdrawal model first, so a later change-card click starts
                // from it, and is then shown in the three views with the same four-digit spacing.
                BankInfoDtoModel bankInfoDtoModel = (BankInfoDtoModel) intent.getSerializableExtra("bankinfodatamodel");
                showWithdrawalDataModel.getDoctorWithdraw().setAccountNo(bankInfoDtoModel.getAccountNo());
                showWithdrawalDataModel.getDoctorWithdraw().setBankName(bankInfoDtoModel.getBankName());
                showWithdrawalDataModel.getDoctorWithdraw().setDoctorName(bankInfoDtoModel.getName());
                bank_name_tv.setText(bankInfoDtoModel.getBankName());
                bank_owener_name.setText(bankInfoDtoModel.getName());
                bank_account_no.setText(bankInfoDtoModel.getAccountNo().replaceAll("\\d{4}(?!$)","$0 "));

            }
        }

    }
    
}
