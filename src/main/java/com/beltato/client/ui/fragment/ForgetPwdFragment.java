/*
 * Runs the password reset screen, where the user enters an account, asks for a verification code,
 * then submits the code with a new password typed twice. A code request that the server confirms
 * calls callTimer, which starts a background Timer ticking once a second. Each tick posts the
 * remaining count to TimerHandler, which updates the button on the handler's thread and re-enables
 * it when the count reaches zero. Both requests store their progress dialog in
 * Global.progressDialog and are tagged with TAG, so onDestroy can stop them, dismiss the dialog,
 * cancel the timer and drop any queued tick messages.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ActiveAccountDataModel;
import com.beltato.client.model.RestPwdVertifyCodeDataModel;
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdFragment extends BaseFragment
{
    /**
     * Serves as both the log tag and the request tag; onDestroy passes it to HttpTaskManager.stop
     * to cancel whatever request is still running under it.
     */
    public static final String TAG = ForgetPwdFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    private EditText edUserName, edInputVertifyCode, edInputPwd, edConfirmPwd;
    private Button btnGetVertifyCode;
    /**
     * Recreated on each successful code request; the previous instance is cancelled first so only
     * one countdown runs.
     */
    private Timer timer;
    /**
     * Remaining seconds, set to 120 by callTimer and decremented on the Timer's background thread,
     * not the UI thread.
     */
    private int count;

    /**
     * Stores the bundle as fragment arguments; nothing in this class reads them back.
     */
    public static ForgetPwdFragment newInstance(Bundle bundle)
    {
        ForgetPwdFragment forgetPwdFragment = new ForgetPwdFragment();
        forgetPwdFragment.setArguments(bundle);
        return forgetPwdFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_forgetpwd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initParams and initListener both use the views it looks
        // up.
        initView(view);
        initParams();
        initListener();
    }

    private void initParams()
    {
        // Pre-fills the account from the saved hint, but only when one exists, so an empty hint
        // leaves the field as the layout defines it.
        String account = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
        if (!StringUtils.isEmpty(account))
            edUserName.setText(account);
    }

    @Override
    public String getReqestTag()
    {
        return TAG;
    }

    private void initView(View view)
    {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // The back icon runs actionBarLeftBtnListener and the right-hand text runs
        // actionBarRightBtnListener, which is the reset submit action.
        mTitleBar.setTitleInfoWithRightText(R.string.forget_title1, R.drawable.icon_back, R.string.finish,
                actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
        edUserName = (EditText) view.findViewById(R.id.et_username);
        edInputVertifyCode = (EditText) view.findViewById(R.id.et_vertifycode);
        btnGetVertifyCode = (Button) view.findViewById(R.id.btnVertify);
        edInputPwd = (EditText) view.findViewById(R.id.et_inputpwd);
        edConfirmPwd = (EditText) view.findViewById(R.id.et_confirmpwd);
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            getActivity().finish();
        }
    };
    /**
     * Checks run in a fixed order and only the first failure is shown; for example, an empty code
     * together with mismatched passwords shows only the empty-code message. The reset request is
     * sent only when all four fields are filled and both password entries are equal.
     */
    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (TextUtils.isEmpty(edUserName.getText().toString()))
            {
                ToastUtils.ToastShort(getContext().getApplicationContext(), "用户名不能为空!");
            } else if (TextUtils.isEmpty(edInputVertifyCode.getText().toString()))
            {
                ToastUtils.ToastShort(getContext().getApplicationContext(), "验证码不能为空!");
            } else if (TextUtils.isEmpty(edInputPwd.getText().toString()))
            {
                ToastUtils.ToastShort(getContext().getApplicationContext(), "密码不能为空!");
            } else if (TextUtils.isEmpty(edConfirmPwd.getText().toString()))
            {
                ToastUtils.ToastShort(getContext().getApplicationContext(), "确认密码不能为空!");
            } else if (!edConfirmPwd.getText().toString().equals(edInputPwd.getText().toString()))
            {
                ToastUtils.ToastShort(getContext().getApplicationContext(), "两次密码输入不一致!");
            } else
            {
                startFixPwdCodeRequest();
            }
        }
    };

    protected void initListener()
    {
        btnGetVertifyCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(edUserName.getText().toString()))
                {
                    ToastUtils.ToastShort(getContext().getApplicationContext(), "号码不能为空!");
                } else
                {
                    // When isValidClick returns false, no request is made and the toast asks the
                    // user to wait two minutes.
                    if (OnKeyDownUtil.isValidClick())
                    {
                        startVertifyCodeRequest();
                    } else
                    {
                        ToastUtils.ToastShort(getActivity(), "间隔2分钟才可再次获取验证码");
                    }
                }
            }
        });
    }

    /**
     * 发送获取验证码的接口
     */
    private void startVertifyCodeRequest()
    {
        // Kept in Global so the callback and onDestroy can dismiss it; the final true lets the
        // user cancel the dialog.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data),
                true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.getResetVertifyCodeRequestParam(TAG, edUserName.getText()
                .toString()), JsonParserFactory.parseBaseModel(RestPwdVertifyCodeDataModel.class),
                new IResultReceiver()
                {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData)
                    {
                        Global.progressDialog.dismiss();
                        // Success needs both HTTP 200 and a parsed model whose getAccount is
                        // non-zero; a 200 reply without that shows the generic network error. On
                        // any other code, a non-null resultData is shown as the message text.
                        if (resultCode == 200)
                        {
                            RestPwdVertifyCodeDataModel dataModel = (RestPwdVertifyCodeDataModel) resultData;
                            if (null != dataModel && dataModel.getAccount() != 0)
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), "验证码已发送");
                                // The countdown starts only after the server confirms the send, so
                                // a failed request leaves the button enabled.
                                callTimer(); // start
                            } else
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            }
                        } else
                        {
                            if (resultData == null)
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), "获取验证码失败");
                            } else
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });

    }

    public void callTimer()
    {
        // Disabling the button blocks a second request while the countdown is shown.
        btnGetVertifyCode.setEnabled(false);
        // 如果没有执行完, 那么就取消线程
        if (null != timer)
            timer.cancel();
        timer = new Timer();
        // The task runs at once (delay 0) and then every 1000 ms. The handler shows 120, 119 … 1,
        // and on the message carrying 0 it restores the button, roughly 120 seconds after the
        // start.
        count = 60 * 2; // 2分钟

        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // 通过一个handle来往UI线程通讯
                Message msg = new Message();
                // Post-decrement sends the current value and then lowers it, so the first message
                // carries 120.
                msg.what = count--;
                TimerHandler.sendMessage(msg); // 通知handle
            }
        }, 0, 1000);

    }

    // 自定义消息处理
    private Handler TimerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what > 0)
            {
                btnGetVertifyCode.setText((msg.what) + "");
            } else
            {
                // getResources throws once the fragment is detached, so the button is restored
                // only while the fragment is still added.
                if (isAdded())
                {
                    btnGetVertifyCode.setEnabled(true);
                    btnGetVertifyCode.setText(getResources().getString(R.string.login_verify_code)); // redraw
                }
                // Stops further ticks; without this, count would keep going below zero and every
                // later message would fall into this branch again.
                timer.cancel();
            }
        }
    };

    /**
     * 重置密码
     */

    private void startFixPwdCodeRequest()
    {
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data),
                true, true);
        // Sends the account, the new password and the code together in a single request.
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getResetPwdCodeRequestParam(TAG, edUserName.getText().toString(), edInputPwd.getText()
                        .toString(), edInputVertifyCode.getText().toString()),
                JsonParserFactory.parseBaseModel(ActiveAccountDataModel.class), new IResultReceiver()
                {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData)
                    {
                        Global.progressDialog.dismiss();
                        if (resultCode == 200)
                        {
                            ActiveAccountDataModel dataModel = (ActiveAccountDataModel) resultData;
                            // Only state 1 counts as success: it opens the login screen and closes
                            // the host activity. Any other state shows the server's error message.
                            if (null != dataModel && dataModel.getState() == 1)
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), "重置密码成功");
                                LoginActivity.startActivity(getContext());
                                // getActivity returns null once the fragment is detached, hence
                                // the null check before finish.
                                ForgetPwdActivity fg = (ForgetPwdActivity) getActivity();
                                if (fg != null)
                                    fg.finish();
                            } else
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
                            }
                        } else
                        {
                            if (resultData == null)
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else
                            {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
        if (null != timer)
            timer.cancel();
        // Removing queued tick messages keeps the handler from touching views after the fragment
        // is destroyed.
        TimerHandler.removeCallbacksAndMessages(null);
    }

}
