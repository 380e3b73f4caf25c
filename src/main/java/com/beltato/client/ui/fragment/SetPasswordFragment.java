/*
 * Shows a form that takes a new password and its confirmation, and once both pass the checks, logs
 * in with that password. The login uses the account name and device token already stored in
 * PersonalConfig. A successful response stores the returned token and account name, updates Global
 * login state, and opens MainActivity. Any other response shows a toast. The save button's
 * listener is the only entry point to the request. The back button in the title bar asks the
 * hosting LoginActivity to remove this fragment by its TAG.
 */
package com.beltato.client.ui.fragment;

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
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtils;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = SetPasswordFragment.class.getSimpleName();
	private static final int NO_ACTIVE = 2;
	private static final int NO_ENTRY = 1;
	private TitleBar mTitleBar;
	private EditText edtSetPassword;
	private Button btnSave;
	private TextView edtConfirmPassword;
	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_FAIL = 2;

	/**
	 * The host is cast to LoginActivity, so showing this fragment in any other activity throws
	 * ClassCastException when back is tapped. A null activity (detached fragment) is simply
	 * ignored.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			LoginActivity activity = (LoginActivity) getActivity();
			if (activity != null) {
				activity.removeContent(new String[] { TAG });
			}
		}
	};

	public static SetPasswordFragment newInstance(Bundle bundle) {
		SetPasswordFragment fragment = new SetPasswordFragment();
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

		return inflater.inflate(R.layout.fragment_set_password, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initListener, because initListener dereferences btnSave, which
		// is only assigned in initView.
		initView(view);
		initListener();
		initParams();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the status bar setting is reapplied each time the screen
		// comes back to the front.
		SystemBarUtil.setSystemStatusBar(false, 0, getActivity());
	}

	private void initParams() {

	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.set_password, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		edtSetPassword = (EditText) view.findViewById(R.id.et_set_password);
		btnSave = (Button) view.findViewById(R.id.login_btn);
		// The confirm field is held as a TextView, which is enough here because only getText() is
		// read from it.
		edtConfirmPassword = (TextView) view
				.findViewById(R.id.et_comfirm_password);
	}

	protected void initListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String setPWD = edtSetPassword.getText().toString();
				String confirmPWD = edtConfirmPassword.getText().toString();

				// Checks run in order and only the first failure is reported. A blank password is
				// caught first, then a blank confirmation. The request starts only when
				// VerifyUtil.verifyPasswordSame returns true.
				if (StringUtils.isBlank(setPWD)) {
					ToastUtils.ToastLong(
							SetPasswordFragment.this.getActivity(),
							R.string.input_password);
				} else if (StringUtils.isBlank(confirmPWD)) {
					ToastUtils.ToastLong(
							SetPasswordFragment.this.getActivity(),
							R.string.input_confirm_password);
				} else if (VerifyUtil.verifyPasswordSame(getActivity(), setPWD,
						confirmPWD)) {
					// The confirmation text is the value sent as the password.
					startLoginRequest(confirmPWD);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	public String getReqestTag() {
		return null;
	}

	private void startLoginRequest(String password) {
		// The account name is final so the result callback can write the same value back under
		// EXTRA_ACCOUNT_HINT after a successful login.
		final String accountName = PersonalConfig
				.getString("EXTRA_ACCOUNT_HINT");
		String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");
		// The app version, OS version and phone model are filled lazily into Global fields. Only
		// the first call with an empty value computes them, and later logins reuse the cached
		// strings.
		if (TextUtils.isEmpty(Global.APP_VERSION_NAME)) {
			Global.APP_VERSION_NAME = Global.getVerName(getContext());
		}
		if (TextUtils.isEmpty(Global.OS_VERSION)) {
			Global.OS_VERSION = Global.getOSVersion();
		}
		if (TextUtils.isEmpty(Global.PHONE_MODEL)) {
			Global.PHONE_MODEL = Global.getPhoneModel();
		}
		// TAG is passed as the request tag alongside the stored credentials and device details.
		RequestParams params = DataRequestUtils.getLoginRequestParam(TAG,
				accountName, password, 1, devicetoken, 1,
				Global.APP_VERSION_NAME, Global.OS_VERSION, Global.PHONE_MODEL);
		HttpTaskManager
				.startStringRequest(
						params,
						JsonParserFactory.parseBaseModel(LoginModel.class),
						new IResultReceiver() {
							public void onReceiveResult(int resultCode,
									Object resultData) {
								// The context is read when the response arrives, not when the
								// request starts. A fragment detached in the meantime returns null
								// here.
								final Context context = SetPasswordFragment.this
										.getContext();
								// Only code 200 is treated as success, with resultData parsed into
								// a LoginModel by the parser given above.
								if (resultCode == 200) {
									LoginModel dataModel = (LoginModel) resultData;
									if (PersonalConfig.hasKey("EXTRA_TOKEN")) {
										PersonalConfig.remove("EXTRA_TOKEN");
									}
									PersonalConfig.putString("EXTRA_TOKEN",
											dataModel.getToken());
									PersonalConfig.putString(
											"EXTRA_ACCOUNT_HINT",
											accountName);
									// The token and account name are committed together after both
									// puts.
									PersonalConfig.asyncCommit();
									Global.loginSuccess(
											dataModel.getUserStatus(), true,
											accountName,
											dataModel
													.getDoctorCertificationStatus());
									// The token and login state are saved even if the fragment has
									// detached. Only the navigation to MainActivity is skipped
									// when there is no context.
									if (context != null) {
										MainActivity
												.startActivity(
														context,
														4);
									}
								} else if (context == null) {
									// The fragment is detached, so there is nothing to show.
								} else if (resultData == null) {
									// On failure, a null resultData produces the generic network
									// error. Otherwise resultData is cast to String and shown as
									// the message.
									ToastUtils.ToastShort(
											context
													.getApplicationContext(),
											R.string.network_error);
								} else {
									ToastUtils
											.ToastShort(
													context
															.getApplicationContext(),
													(String) resultData);
								}

								// Every response is logged, whatever branch handled it.
								LogUtils.d(SetPasswordFragment.TAG,
										(new StringBuilder("resultCode::: "))
												.append(resultCode)
												.append("resultData ::: ")
												.append(resultData).toString());
							}
						});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This static helper launches the login intent from any Context and does not use a fragment
	 * instance.
	 */
	public static void startActivity(Context context) {
		context.startActivity(IntentTools.getLoginIntent(context));
	}
}
