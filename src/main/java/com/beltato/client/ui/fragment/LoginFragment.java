/*
 * Handles phone-number login: the user enters a number, and the fragment makes sure a push device
 * token exists before sending the login request. A stored token is reused at once. Otherwise the
 * fragment registers with the XG push service and races that registration against a 20-second
 * timer; whichever finishes first stores a token and sends the login. The login reply is mapped by
 * its loginStatus to the main screen, a verification-code step or a change-device step in
 * LoginActivity. Progress dialogs live in the shared Global.progressDialog field and are closed by
 * the reply callback.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.view.PhoneClearEditText;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class LoginFragment extends BaseFragment implements OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();

    // 用于输入用户名(手机号)
    private PhoneClearEditText edtUserName;

    private Button btnLogin;

    /**
     * Last number read from the input on a login tap; startLoginRequest reads the input again
     * rather than this field.
     */
    private String phoneNumber;

    private TextView tv_register_account;

    /**
     * These two hold the timer posted by XGPushRegisterAndLogin so that onDestroy can cancel it.
     */
    private Handler timeoutHandler;

    private Runnable timeoutRunnable;

    public static LoginFragment newInstance(Bundle extras) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(extras);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG, "onViewCreated");
        SystemBarUtil.setSystemStatusBar(true,R.color.color_eee3ef,getActivity());
        // Views must be bound before initListener attaches handlers to them.
        initView(view);
        initListener();
        initParams();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initParams() {

    }

    private void initView(View view) {
        edtUserName = (PhoneClearEditText) view.findViewById(R.id.et_username);
        btnLogin = (Button) view.findViewById(R.id.login_btn);
        // Number saved after the last successful login, filled in so the user need not retype it.
        String accountName = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
        if (!TextUtils.isEmpty(accountName)) {
            StringBuffer strNum = new StringBuffer(accountName);
            // Formats the stored digits as 3-4-4: for 12345678901 the first insert gives
            // 123-45678901 and the second 123-4567-8901. The value must have at least 7
            // characters, since insert throws StringIndexOutOfBoundsException when the offset is
            // past the end.
            strNum.insert(3, "-");
            strNum.insert(8, "-");
            edtUserName.setText(strNum.toString());
        }
        tv_register_account = (TextView) view.findViewById(R.id.tv_register_account);
    }

    protected void initListener() {
        btnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的用户名
                phoneNumber = edtUserName.getPhoneNumber();
                // 记录日志
                LogUtils.i(TAG, phoneNumber);

                // Nothing further happens here when verifyUserName rejects the number.
                if (VerifyUtil.verifyUserName(getActivity(), phoneNumber)) {
                    // A network type of 0 is handled as offline and stops before any token work.
                    if (NetworkUtils.getNetworkType(getContext()) == 0) {
                        ToastUtils.ToastShort(getActivity(), R.string.network_error);
                        return;
                    }
                    // The stored-token path passes true because no dialog is open yet, while the
                    // push path opens its own before registering.
                    String deviceToken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");
                    if (!StringUtils.isEmpty(deviceToken)) {
                        // 已有注册令牌deviceToken，直接登录
                        startLoginRequest(deviceToken, true);
                    } else {
                        // 注册推送
                        XGPushRegisterAndLogin();
                    }
                }
            }
        });

        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_register_account.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The register link opens the verification screen with type 1, status 1 and no
                // user name.
                switchToCheckVerifyCode((LoginActivity) getActivity(), 1, 1, null, CheckVerifyCodeFragment.TAG);
            }
        });


    }

    /**
     * 注册信鸽
     */
    public void XGPushRegisterAndLogin() {
        // This dialog stays up during registration, so each path below calls startLoginRequest
        // with showDialog false and the login reply closes it.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.login_hint), true, true);

        final Handler handler = new Handler();  //用来检测超时
        // Timeout path: if no push callback has acted within 20000 ms, it stores the device ID
        // from Global.getDeviceID as the token and logs in with it.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Set first so a late push callback sees it and does not send a second login.
                    com.beltato.client.helper.Global.isTimeOut = true;
                    String m_deviceTokenStr = Global.getDeviceID(getActivity());
                    PersonalConfig.putString("EXTRA_DEVICE_TOKEN", m_deviceTokenStr);
                    PersonalConfig.asyncCommit();
                    startLoginRequest(m_deviceTokenStr, false);
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }

            }

        };
        handler.postDelayed(runnable, 20000);
        // Kept in fields so onDestroy can cancel the timer if the screen closes first.
        timeoutHandler = handler;
        timeoutRunnable = runnable;
        XGPushManager.registerPush(getActivity(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                try {
                    // Does nothing once the timer has fired, so only one of the two paths logs in.
                    if (!com.beltato.client.helper.Global.isTimeOut) {
                        // Any older token is removed, then replaced by the one the push service
                        // returned.
                        if (PersonalConfig.hasKey("EXTRA_DEVICE_TOKEN")) {
                            PersonalConfig.remove("EXTRA_DEVICE_TOKEN");
                        }
                        String m_deviceTokenStr1 = (String) data;
                        PersonalConfig.putString("EXTRA_DEVICE_TOKEN", m_deviceTokenStr1);
                        PersonalConfig.asyncCommit();
                        // Cancels the timer so it cannot start a second login.
                        handler.removeCallbacks(runnable);
                        startLoginRequest(m_deviceTokenStr1, false);
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                try {
                    if (!com.beltato.client.helper.Global.isTimeOut) {
                        // On failure the callback data may still hold a token; if it is empty, the
                        // device ID is used instead, as on the timeout path.
                        String m_deviceTokenStr = (String) data;
                        if (StringUtils.isEmpty(m_deviceTokenStr)) {
                            m_deviceTokenStr = Global.getDeviceID(getActivity());
                        }
                        PersonalConfig.putString("EXTRA_DEVICE_TOKEN", m_deviceTokenStr);
                        PersonalConfig.asyncCommit();
                        handler.removeCallbacks(runnable);
                        startLoginRequest(m_deviceTokenStr, false);
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }

            }
        });
    }

    /**
     * 登录请求方法
     */
    private void startLoginRequest(String m_deviceTokenStr, boolean showDialog) {
        // Only the stored-token path asks for a dialog; the push paths already have one open.
        if (showDialog) {
            Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.login_hint), true, true);
        }
        final String accountName = edtUserName.getPhoneNumber().toString();
        // Version and device strings are cached in Global statics on first use and reused for
        // later logins.
        if (TextUtils.isEmpty(Global.APP_VERSION_NAME)) {
            Global.APP_VERSION_NAME = Global.getVerName(getContext());
        }
        if (TextUtils.isEmpty(Global.OS_VERSION)) {
            Global.OS_VERSION = Global.getOSVersion();
        }
        if (TextUtils.isEmpty(Global.PHONE_MODEL)) {
            Global.PHONE_MODEL = Global.getPhoneModel();
        }
        RequestParams params = DataRequestUtils.getLoginRequestParam(TAG, accountName, "", 1,
                m_deviceTokenStr, 0, Global.APP_VERSION_NAME, Global.OS_VERSION, Global.PHONE_MODEL);
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(LoginModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int statusCode, Object resultData) {
                        // Closed before the activity check, so the dialog goes away even when the
                        // reply is dropped.
                        Global.progressDialog.dismiss();
                        // A reply to a screen that has gone is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        LoginActivity loginActivity = (LoginActivity) getActivity();
                        if (statusCode == 200) {
                            LoginModel loginResultEntry = (LoginModel) resultData;
                            // A 200 reply that parses to null is ignored with no message.
                            if (loginResultEntry != null) {
                                if (loginResultEntry.getState() == 1) {
                                    // 登录成功
                                    if (PersonalConfig.hasKey("EXTRA_TOKEN")) {
                                        PersonalConfig.remove("EXTRA_TOKEN");
                                    }
                                    PersonalConfig.putString("EXTRA_TOKEN", loginResultEntry.getToken());
                                    // The saved number is what initView fills in on the next
                                    // visit.
                                    PersonalConfig.putString("EXTRA_ACCOUNT_HINT", edtUserName.getPhoneNumber().toString());
                                    PersonalConfig.putInt("EXTAR_AUTH_STATUS", loginResultEntry.getDoctorCertificationStatus());
                                    PersonalConfig.asyncCommit();
                                    Global.loginStatus = loginResultEntry.getLoginStatus();
                                    // loginStatus chooses the next step: 0 opens the main screen,
                                    // 1 and 2 open verification with type 1, 3 opens it with type
                                    // 2, and 4 opens the change-device screen. Any other value
                                    // does nothing more. Only status 0 calls Global.loginSuccess.
                                    if (loginResultEntry.getLoginStatus() == 0) {
                                        Global.loginSuccess(loginResultEntry.getUserStatus(), false, accountName, loginResultEntry.getDoctorCertificationStatus());
                                        // 跳转到主页,登录当前的登录页面销毁
                                        MainActivity.startActivity(getContext());
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else if (loginResultEntry.getLoginStatus() == 1) {
                                        // 跳转到验证码页面
                                        switchToCheckVerifyCode(loginActivity, 1, 1, accountName, CheckVerifyCodeFragment.TAG);
                                    } else if (loginResultEntry.getLoginStatus() == 2) {
                                        // 跳转到验证码页面
                                        switchToCheckVerifyCode(loginActivity, 1, 2, accountName, CheckVerifyCodeFragment.TAG);
                                    } else if (loginResultEntry.getLoginStatus() == 3) {
                                        // 跳转到验证码页面
                                        switchToCheckVerifyCode(loginActivity, 2, 3, accountName, CheckVerifyCodeFragment.TAG);
                                    } else if (loginResultEntry.getLoginStatus() == 4) {
                                        // 账号异地登录跳转到 换设备验证界面
                                        loginActivity.switchToChangeDeviceFragment(ChangeDeviceFragment.TAG);
                                        // The keyboard is hidden only on the change-device path.
                                        InputTools.HideKeyboard(edtUserName);
                                    }
                                } else {
                                    // 登录失败
                                    ToastUtils.ToastShort(getContext(), loginResultEntry.getErrorMsg());
                                }
                            }
                        } else {
                            // 请求失败
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext(), (String) resultData);
                            }
                        }

                    }
                });
    }

    /**
     * 进入注册或者忘记密码
     */
    public void switchToCheckVerifyCode(LoginActivity loginActivity, int verifyCodeType, int loginStatus, String userName, String currentFragmentId) {
        // LoginActivity receives these keys; userName may be null, as it is from the register
        // link.
        Bundle bundle = new Bundle();
        bundle.putInt("VERIFY_CODE_TYPE", verifyCodeType);
        bundle.putInt("LOGIN_STATUS", loginStatus);
        bundle.putString("EXTRA_USER_NAME", userName);
        loginActivity.switchToCheckVerifyCodeFrament(bundle, currentFragmentId);
    }


    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        // Cancels a pending timeout so it cannot start a login after the fragment is gone; the
        // handler is null when push registration never started.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroy();
    }


    public static void startActivity(Context context) {
        // Static helper that launches login from any Context, using the intent built by
        // IntentTools.
        Intent loginIntent = IntentTools.getLoginIntent(context);
        context.startActivity(loginIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    public String getReqestTag() {
        // Returns null; the login request is tagged with TAG directly when its parameters are
        // built.
        return null;
    }

    /**
     * These lifecycle overrides only log with TAG before or after the default behaviour.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, "onDestroyView");
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils.i(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        LogUtils.i(TAG, "onDetach");
        super.onDetach();
    }

}
