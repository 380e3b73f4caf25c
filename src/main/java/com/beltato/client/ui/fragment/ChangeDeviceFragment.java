/*
 * Confirms an account on a new device by asking only for the password and sending a login request
 * with the account name and device token already stored in PersonalConfig. A login click checks
 * the password with VerifyUtil, shows a progress dialog held in Global, and calls
 * startLoginRequest. That method fills device details into Global on first use and posts the
 * request under this fragment's TAG. On state 1 with a non-empty token, it saves the token and
 * account name, calls Global.loginSuccess, starts MainActivity and finishes the host activity; any
 * other outcome shows a toast. The back arrow asks LoginActivity to remove this fragment, and
 * onDestroy stops requests under TAG.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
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
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtils;

public class ChangeDeviceFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = ChangeDeviceFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private EditText edtPwd;
	private Button btnLogin;
	private TextView tvForgetPwd;
	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_FAIL = 2;

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The host must be a LoginActivity, or the cast throws ClassCastException; a null
			// activity, as after detach, is skipped.
			LoginActivity activity = (LoginActivity) getActivity();
			if (activity != null)
				activity.removeContent(new String[] { TAG });
		}
	};

	/** *****************Open Api************************ */
	public static ChangeDeviceFragment newInstance(Bundle bundle) {
		ChangeDeviceFragment editFragment = new ChangeDeviceFragment();
		editFragment.setArguments(bundle);
		return editFragment;
	}

	/** *************** LifeCycle ********************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_verify_account,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.i(TAG, "onViewCreated");
		initView(view);
		// initView must run first, since initListener attaches listeners to btnLogin and
		// tvForgetPwd found there.
		initListener();
		initParams();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SystemBarUtil.setSystemStatusBar(false, 0, getActivity());		
	}
	
	private void initParams() {

	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.verify_account, R.drawable.icon_back,
				0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));

		edtPwd = (EditText) view.findViewById(R.id.et_password);
		btnLogin = (Button) view.findViewById(R.id.login_btn);
		tvForgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
	}

	protected void initListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = edtPwd.getText().toString();
				// VerifyUtil.verifyPassword alone decides whether the request is sent; when it
				// returns false, nothing more happens here.
				boolean flag = VerifyUtil.verifyPassword(getActivity(), password);
						
				if (flag) {
					// Any exception thrown while building or queuing the request is logged and
					// caught here, so it does not escape the click handler.
					try {
						startLoginRequest(password);	
					} catch (Exception e) {					
						LogUtils.e(TAG, "startLoginRequest exception break out!!!", e);
					}
				}
			}
		});
		tvForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPwdActivity.startActivity(getActivity());
			}
		});
	}
	
	
	private void startLoginRequest(final String password) {
		// The dialog is stored in Global so the result callback can dismiss it; the last two
		// arguments make it indeterminate and cancelable.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.load_data), true, true);

		// The device token and account name are read from PersonalConfig rather than typed in; the
		// account name is written back after a successful login.
		final String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");
		final String accountName = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
		
		// The version name, OS version and phone model are computed once and cached in Global;
		// later logins reuse the cached values.
		if (Global.APP_VERSION_NAME == null) {
			Global.APP_VERSION_NAME = Global.getVerName(getContext());
		}
		if (Global.OS_VERSION == null) {
			Global.OS_VERSION = Global.getOSVersion();
		}

		if (Global.PHONE_MODEL == null) {
			Global.PHONE_MODEL = Global.getPhoneModel();
		}

		// Built under TAG so that HttpTaskManager.stop(TAG) in onDestroy can stop it.
		RequestParams params = DataRequestUtils.getLoginRequestParam(
				TAG, accountName, password,
				1, devicetoken, 2, Global.APP_VERSION_NAME,
				Global.OS_VERSION, Global.PHONE_MODEL);

		HttpTaskManager.startStringRequest(params,
				JsonParserFactory.parseBaseModel(LoginModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode,
							final Object resultData) {
						// Dismissed first so that every branch below, success or failure, leaves
						// no dialog showing.
						Global.progressDialog.dismiss();

						// Only with code 200 is resultData treated as a LoginModel; any other code
						// carries either null or an error string.
						if (resultCode == 200) {
							LoginModel dataModel = (LoginModel) resultData;
							
							// Success needs all three: a model, state 1 and a non-empty token. A
							// model that fails the check shows its own error message, and a null
							// model shows the generic network error.
							if (dataModel != null && dataModel.getState() == 1
									&& !TextUtils.isEmpty(dataModel.getToken())) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.login_success);

								// 修改本地存储的token等信息
								if (PersonalConfig
										.hasKey("EXTRA_TOKEN"))
									PersonalConfig
											.remove("EXTRA_TOKEN");
								// The old token is removed first, then the new token and the
								// account name are stored and committed asynchronously.
								PersonalConfig.putString(
										"EXTRA_TOKEN",
										dataModel.getToken());
								PersonalConfig.putString("EXTRA_ACCOUNT_HINT", accountName);
								PersonalConfig.asyncCommit();
								
								PersonalConfig.getString("EXTRA_TOKEN");
								
								// Global is told about the login, with the user status and doctor
								// certification status from the response, before MainActivity
								// starts.
								Global.loginSuccess(dataModel.getUserStatus(), false,
										accountName, dataModel.getDoctorCertificationStatus());

								MainActivity.startActivity(getContext());
								// Finishing the host removes this verification screen, so it is
								// not left behind MainActivity.
								getActivity().finish();
							} else if (dataModel != null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										dataModel.getErrorMsg());
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							}
						} else {
							// For a non-200 code, resultData is cast to String for the toast; null
							// falls back to network_error.
							if (resultData == null)
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							else
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
						}

					}
				});
	}

	@Override
	public void onDestroy() {
		LogUtils.i(TAG, "onDestroy");
		// Stops requests queued under TAG before the fragment is torn down.
		HttpTaskManager.stop(TAG);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogUtils.i(TAG, "onDestroyView");
		super.onDestroyView();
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

	/**
	 * Static helper that starts whatever intent IntentTools.getLoginIntent builds for the given
	 * context.
	 */
	public static void startActivity(final Context context) {
		context.startActivity(IntentTools.getLoginIntent(context));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		default:
			break;
		}
	}

	/**
	 * Returns null; the login request and its cancellation use TAG directly instead.
	 */
	@Override
	public String getReqestTag() {
		return null;
	}
}
