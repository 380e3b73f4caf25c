/*
 * Collects a new password and its confirmation, then sends a doctor registration request built
 * from the name, hospital, department and title in the fragment arguments plus the account name
 * and device token stored in PersonalConfig. When the server reports state 1, the fragment chains
 * straight into a login request for the same stored account. It saves the returned token and
 * account, calls Global.loginSuccess and opens MainActivity. Both requests are tagged with TAG,
 * share the progress dialog held in Global.progressDialog, and are stopped by that tag when the
 * fragment is destroyed.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.VerifyUtil;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.LoginModel;
import com.beltato.client.model.VertifyCodeDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtils;

/**
 * Implements View.OnClickListener, but its onClick handles no ids, so the save button is wired
 * through its own anonymous listener in initListener.
 */
public class Register2Fragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = Register2Fragment.class.getSimpleName();
    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;
    private TitleBar mTitleBar;
    private EditText edtSetPassword;
    private TextView edtConfirmPassword;
    private Button btnSave;
    private static final int NO_ENTRY = 1;
    private static final int NO_ACTIVE = 2;


    /**
     * Registration fields filled once by initParams from the arguments and read only when the save
     * button is clicked.
     */
    private String hospitalName;
    private String departName;
    private String doctorName;
    private int doctor_title;

    /**
     * The bundle must be non-null and should carry EXTRA_NAME, EXTRA_HOSPITAL, EXTRA_DEPARTMENT
     * and EXTRA_DECTOR_TITLE_VALUE, because initParams reads them from getArguments() without a
     * null check.
     */
    public static Register2Fragment newInstance(Bundle bundle) {
        Register2Fragment fragment = new Register2Fragment();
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
        return inflater.inflate(R.layout.fragment_set_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // Runs after initListener, which is fine because the listener reads these fields only when
        // clicked, not when it is attached.
        initParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemBarUtil.setSystemStatusBar(false, 0, getActivity());
    }

    private void initParams() {
        final Bundle bundle = getArguments();
        doctorName = bundle.getString("EXTRA_NAME");
        hospitalName = bundle.getString("EXTRA_HOSPITAL");
        departName = bundle.getString("EXTRA_DEPARTMENT");
        // Bundle.getInt yields 0 when the key is absent, so a missing title is sent as 0.
        doctor_title = bundle.getInt("EXTRA_DECTOR_TITLE_VALUE");
    }

    private void initView(View view) {
        this.mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.set_password, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
                getResources().getColor(R.color.titlebar_bg));
        edtSetPassword = (EditText) view.findViewById(R.id.et_set_password);
        btnSave = (Button) view.findViewById(R.id.login_btn);
        edtConfirmPassword = (TextView) view.findViewById(R.id.et_comfirm_password);
    }

    protected void initListener() {
        /** 保存密码 */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a blank first password is reported before a blank
                // confirmation, and the request goes out only when VerifyUtil.verifyPasswordSame
                // returns true. The confirmation value is what gets sent as the password, and the
                // inviter is an empty string.
                String setPWD = edtSetPassword.getText().toString();
                String confirmPWD = edtConfirmPassword.getText().toString();
                if (StringUtils.isBlank(setPWD)) {
                    ToastUtils.ToastLong(getActivity(), R.string.input_password);
                } else if (StringUtils.isBlank(confirmPWD)) {
                    ToastUtils.ToastLong(getActivity(), R.string.input_confirm_password);
                } else if (VerifyUtil.verifyPasswordSame(getActivity(), setPWD, confirmPWD)) {
                    try {
                        registerApplyRequest(doctorName, hospitalName, departName, confirmPWD, doctor_title, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Logs in with the account name stored under EXTRA_ACCOUNT_HINT, the same key
     * registerApplyRequest used, so the login targets the account just registered.
     */
    private void startLoginRequest() {
        final String accountName = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
        String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");

        //登陆
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data),
                true, true);
        // Version name, OS version and phone model are cached in Global and computed only while
        // still empty, so later logins reuse them.
        if (TextUtils.isEmpty(Global.APP_VERSION_NAME)) {
            Global.APP_VERSION_NAME = Global.getVerName(getContext());
        }
        if (TextUtils.isEmpty(Global.OS_VERSION)) {
            Global.OS_VERSION = Global.getOSVersion();
        }
        if (TextUtils.isEmpty(Global.PHONE_MODEL)) {
            Global.PHONE_MODEL = Global.getPhoneModel();
        }
        RequestParams params = DataRequestUtils
                .getLoginRequestParam(TAG, accountName, "", 1, devicetoken, 0,
                        Global.APP_VERSION_NAME, Global.OS_VERSION, Global.PHONE_MODEL);
        // A result code of 200 means resultData is a parsed LoginModel. Any other code means
        // resultData is either null, shown as a network error, or a message string that is
        // displayed directly.
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(LoginModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        Global.progressDialog.dismiss();
                        if (resultCode == 200) {
                            LoginModel dataModel = (LoginModel) resultData;
                            // Clears any old token before writing the new one, and also re-saves
                            // the account name. asyncCommit then persists both puts together.
                            if (PersonalConfig.hasKey("EXTRA_TOKEN")) {
                                PersonalConfig.remove("EXTRA_TOKEN");
                            }
                            PersonalConfig.putString("EXTRA_TOKEN", dataModel.getToken());
                            PersonalConfig.putString("EXTRA_ACCOUNT_HINT", accountName);
                            PersonalConfig.asyncCommit();

                            // Global login state is updated before MainActivity is opened with
                            // argument 4, so the main screen starts in the logged-in state.
                            Global.loginSuccess(dataModel.getUserStatus(), true, accountName, dataModel.getDoctorCertificationStatus());
                            // 跳转到首页
                            MainActivity.startActivity(getContext(), 4);
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    /** 注册申请 */
    private void registerApplyRequest(String name, String hospital, String depart, String password, int doctor_title, String inviter) {
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data), true, true);

        String accountName = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
        String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");

        RequestParams params = DataRequestUtils.getDoctorRegisterequestParam(TAG, name,
                accountName, hospital, depart, password, devicetoken, String.valueOf(1), doctor_title, inviter);
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(VertifyCodeDataModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                Global.progressDialog.dismiss();
                if (resultCode == 200) {
                    VertifyCodeDataModel dataModel = (VertifyCodeDataModel) resultData;
                    // Only state 1 counts as success and leads to the automatic login. Any other
                    // state shows the model's own error message.
                    if (dataModel != null && dataModel.getState() == 1) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), "注册申请成功");
                        startLoginRequest();
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
                    }
                } else {
                    // On a non-200 code, a null result means a network failure. Otherwise the
                    // result is treated as a displayable message string.
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    /**
     * Back button handler. It assumes the host is LoginActivity and removes this fragment from its
     * content by TAG. The null check covers the case where the fragment is already detached.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginActivity activity = (LoginActivity) getActivity();
            if (activity != null) {
                activity.removeContent(new String[] { TAG });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops HTTP tasks registered under TAG, the tag given to both request builders, so
        // pending callbacks are abandoned with the fragment.
        HttpTaskManager.stop(TAG);
    }

    /**
     * Static helper that opens the login screen from any context. It does not depend on a fragment
     * instance.
     */
    public static void startActivity(Context context) {
        context.startActivity(IntentTools.getLoginIntent(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Returns null. Cancellation in this class uses TAG directly in onDestroy instead.
     */
    @Override
    public String getReqestTag() {
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView");
    }

}
