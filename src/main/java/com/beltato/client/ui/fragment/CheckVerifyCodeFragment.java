/*
 * Drives a phone-number verification screen hosted by LoginActivity: the user requests an SMS
 * code, enters it with a new password twice, and submits. Arguments supply the code type, a login
 * status and an optional prefilled account. A code request that gets resultCode 200 starts a
 * 120-second countdown on the request button, driven by a Timer and a Handler. Submitting first
 * validates the input locally, then checks the code on the server; on success it either logs in
 * with the confirmed password or passes that password to Register1Fragment. The submit click fills
 * confirmPWD and bundle, and the check-code callback reads them later, so that callback depends on
 * the click having run first.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.beltato.client.model.ActiveAccountDataModel;
import com.beltato.client.model.LoginModel;
import com.beltato.client.model.VertifyCodeDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtil;
import com.beltato.client.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every cast of getActivity() here is to LoginActivity, so hosting this fragment in another
 * activity ends in a ClassCastException once the back button or a successful code check runs.
 */
public class CheckVerifyCodeFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = CheckVerifyCodeFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private EditText tvPhoneNum;
	private Button btnSubmit;
	private TextView tvVerifyCode;
	/**
	 * Passed unchanged to both the send-code request and the check-code request.
	 */
	private int verifyCodeType;
	private String userName;
	/**
	 * Chooses what follows a successful code check: 2 or 3 logs in straight away, 1 opens
	 * Register1Fragment, and any other value does nothing further.
	 */
	private int loginStatus;
	private TextView tv_warm_prompt;
	private TextView tv_send_hint;
	private EditText edtInputVerifyCode;
	private EditText edtFirstPWD;
	private EditText edtSecondPWD;
	/**
	 * Set on each submit click and read later by the check-code callback, which uses it as the
	 * login password.
	 */
	private String confirmPWD;
	/**
	 * Created fresh on each submit that passes validation, holding confirmPWD under "confirmPWD";
	 * it becomes the arguments handed to Register1Fragment.
	 */
	private Bundle bundle;

	/**
	 * The bundle must not be null, because initParams dereferences getArguments() directly; a
	 * missing VERIFY_CODE_TYPE or LOGIN_STATUS key reads as 0.
	 */
	public static CheckVerifyCodeFragment newInstance(Bundle bundle) {
		CheckVerifyCodeFragment fragment = new CheckVerifyCodeFragment();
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
		return inflater.inflate(R.layout.fragment_no_active, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initParams runs last because it writes into tvPhoneNum, which initView looks up.
		initView(view);
		initListener();
		initParams();
	}

	@Override
	public void onResume() {
		super.onResume();
		SystemBarUtil.setSystemStatusBar(false, 0, getActivity());
	}

	private void initParams() {
		verifyCodeType = getArguments().getInt("VERIFY_CODE_TYPE");
		loginStatus = getArguments().getInt("LOGIN_STATUS");
		userName = getArguments().getString("EXTRA_USER_NAME");
		// A supplied account name is shown and locked so the code can only go to that number;
		// without one the field starts empty and editable.
		if (userName != null) {
			tvPhoneNum.setText(userName);
			tvPhoneNum.setEnabled(false);
		} else {
			tvPhoneNum.setText("");
			tvPhoneNum.setEnabled(true);
		}

	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.regist, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		tvPhoneNum = (EditText) view.findViewById(R.id.tv_phone_num);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		tvVerifyCode = (TextView) view.findViewById(R.id.tv_verify_code);
		tv_warm_prompt = (TextView) view.findViewById(R.id.tv_warm_prompt);
		tv_send_hint = (TextView) view.findViewById(R.id.tv_send_hint);
		edtInputVerifyCode = (EditText) view.findViewById(R.id.et_input_verify_code);
		edtFirstPWD = (EditText) view.findViewById(R.id.et_first_pwd);
		edtSecondPWD = (EditText) view.findViewById(R.id.et_second_pwd);
		// Adjust-resize shrinks the form above the keyboard instead of letting the keyboard cover
		// it, and the keyboard stays hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	protected void initListener() {
		tvVerifyCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVertifyCodeRequest();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order, and each failure shows one toast and stops: phone,
				// code, password, confirmation, then the length and type rule for each password.
				// The two passwords are checked untrimmed.
				String setPWD = edtFirstPWD.getText().toString();
				confirmPWD = edtSecondPWD.getText().toString();
				if (StringUtils.isBlank(tvPhoneNum.getText().toString().trim())) {
					ToastUtils.ToastShort(getActivity(), "请输入手机号码");
				} else if (StringUtils.isBlank(edtInputVerifyCode.getText().toString().trim())) {
					ToastUtils.ToastShort(getActivity(), "请输入验证码");
				} else if (StringUtils.isBlank(setPWD)) {
					ToastUtils.ToastLong(getActivity(), R.string.input_password);
				} else if (StringUtils.isBlank(confirmPWD)) {
					ToastUtils.ToastLong(getActivity(), R.string.input_confirm_password);
				} else if (!VerifyUtil.verifyPasswordLengthAndType(getActivity(), setPWD)) {
					ToastUtils.ToastLong(getActivity(), R.string.input_correct_password);
				} else if (!VerifyUtil.verifyPasswordLengthAndType(getActivity(), confirmPWD)) {
					ToastUtils.ToastLong(getActivity(), R.string.input_correct_password);
				} else if (VerifyUtil.verifyPasswordSame(getActivity(), setPWD, confirmPWD)) {
					bundle = new Bundle();
					bundle.putString("confirmPWD", confirmPWD);
					// The code is sent exactly as typed; the earlier check only ensured that its
					// trimmed form was not blank.
					String verifyCode = edtInputVerifyCode.getText().toString();
					if (StringUtils.isEmpty(verifyCode)) {
						ToastUtil.show(getActivity(), getActivity().getString(R.string.verify_code_not_null), Gravity.BOTTOM);
						return;
					}
					startCheckVerifyCodeRequest(verifyCode);
				}
			}
		});

		// Characters 66 to 78 (end exclusive, 12 characters) get a click handler, red colour and
		// 1.3x size. The string resource must therefore be at least 78 characters long, or setSpan
		// throws IndexOutOfBoundsException, and any edit to the text must keep these offsets on
		// the intended part.
		SpannableString spannableString = new SpannableString(getActivity().getResources().getString(R.string.verify_code_hint));
		// the hotline number inside the hint text is made tappable
		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The super call applies the link colour and underline; only the underline is
				// removed, and the ForegroundColorSpan below supplies the red.
				ds.setUnderlineText(false);

			}

			@Override
			public void onClick(View widget) {
				Global.callPhone(getActivity(), "4000000000");
			}
		}, 66, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.red)), 66, 78,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.3f), 66, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_warm_prompt.setText(spannableString);
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		tv_warm_prompt.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * The progress dialog is kept in the shared Global.progressDialog, and the callback dismisses
	 * it before any other check, so it closes even after the fragment has been detached.
	 */
	private void startVertifyCodeRequest() {
		final String accountName = tvPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(accountName)) {
			ToastUtils.ToastShort(getContext(), "手机号码不能为空");
		} else {
			Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data), true, true);
			RequestParams postParam = DataRequestUtils.getVertifyCodeStandardRequestParam(TAG, accountName, verifyCodeType);
			HttpTaskManager.startStringRequest(postParam, JsonParserFactory.parseBaseModel(VertifyCodeDataModel.class),
					new IResultReceiver() {
						@Override
						public void onReceiveResult(int resultCode, Object resultData) {
							Global.progressDialog.dismiss();
							if (getActivity() == null)
								return;
							// With resultCode 200 the countdown starts and the account hint is
							// saved whatever the model state is; the state then decides between
							// the sent message and the server's error text.
							if (resultCode == 200) {
								callTimer();

								PersonalConfig.putString("EXTRA_ACCOUNT_HINT", accountName);
								PersonalConfig.asyncCommit();
								VertifyCodeDataModel dataModel = (VertifyCodeDataModel) resultData;
								if (dataModel != null && dataModel.getState() == 1) {
									ToastUtils.ToastShort(getContext().getApplicationContext(), "验证码已发送");
									tv_send_hint.setText(getActivity().getString(R.string.send_verify_code_hint, accountName));
									tv_send_hint.setVisibility(View.VISIBLE);
								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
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
	}

	private void startCheckVerifyCodeRequest(final String verifyCode) {
		Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.load_data), true, true);
		String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");
		final String accountName = tvPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(accountName)) {
			ToastUtils.ToastShort(getContext(), "手机号码不能为空");
		} else {
			// Besides the code and the code type, the request carries the stored device token and
			// a fixed 1.
			RequestParams postParam = DataRequestUtils.getCheckVerifyCodeRequestParam(TAG, accountName, devicetoken, 1,
					verifyCodeType, verifyCode);
			HttpTaskManager.startStringRequest(postParam, JsonParserFactory.parseBaseModel(ActiveAccountDataModel.class), new IResultReceiver() {

				@Override
				@SuppressLint("ParserError")
				public void onReceiveResult(int resultCode, Object resultData) {
					Global.progressDialog.dismiss();
					if (getActivity() == null)
						return;
					if (resultCode == 200) {
						ActiveAccountDataModel dataModel = (ActiveAccountDataModel) resultData;
						if (dataModel != null && dataModel.getState() == 1) {
							LoginActivity activity = (LoginActivity) getActivity();

							// After a successful check, status 2 or 3 logs in with the confirmed
							// password, and status 1 switches to registration with bundle.
							if (loginStatus == 3 || loginStatus == 2) {
								startLoginRequest2(confirmPWD);
							} else if (loginStatus == 1) {
								activity.switchToRegister1Fragment(bundle, Register1Fragment.TAG);
							}
						} else {
							ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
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
	}

	/**
	 * The app version, OS version and phone model are looked up only while their Global fields are
	 * empty, so they are fetched once and reused by later requests.
	 */
	private void startLoginRequest2(String confirmPWD) {
		final String accountName = tvPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(accountName)) {
			ToastUtils.ToastShort(getContext(), "手机号码不能为空");
		} else {
			String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");
			if (TextUtils.isEmpty(Global.APP_VERSION_NAME)) {
				Global.APP_VERSION_NAME = Global.getVerName(getContext());
			}
			if (TextUtils.isEmpty(Global.OS_VERSION)) {
				Global.OS_VERSION = Global.getOSVersion();
			}
			if (TextUtils.isEmpty(Global.PHONE_MODEL)) {
				Global.PHONE_MODEL = Global.getPhoneModel();
			}
			RequestParams postParam = DataRequestUtils.getLoginRequestParam(TAG, accountName, confirmPWD, 1, devicetoken, 1,
					Global.APP_VERSION_NAME, Global.OS_VERSION, Global.PHONE_MODEL);
			HttpTaskManager.startStringRequest(postParam, JsonParserFactory.parseBaseModel(LoginModel.class), new IResultReceiver() {
				@Override
				public void onReceiveResult(int resultCode, Object resultData) {
					if (getActivity() == null)
						return;
					if (resultCode == 200) {
						LoginModel dataModel = (LoginModel) resultData;
						// Any state other than 1 shows the server's message and returns before the
						// stored credentials are touched.
						if (dataModel.getState() != 1) {
							ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
							return;
						}
						// The old token is removed before the new one is stored; the token and
						// account hint are then committed asynchronously before
						// Global.loginSuccess records the login and MainActivity opens.
						if (PersonalConfig.hasKey("EXTRA_TOKEN")) {
							PersonalConfig.remove("EXTRA_TOKEN");
						}
						PersonalConfig.putString("EXTRA_TOKEN", dataModel.getToken());
						PersonalConfig.putString("EXTRA_ACCOUNT_HINT", accountName);
						PersonalConfig.asyncCommit();
						Global.loginSuccess(dataModel.getUserStatus(), true, accountName, dataModel.getDoctorCertificationStatus());
						MainActivity.startActivity(getContext(), 4);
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
	}

	/**
	 * The title bar's back arrow returns to LoginFragment, and the call is skipped once the
	 * fragment is detached.
	 */
	OnClickListener actionBarLeftBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginActivity activity = (LoginActivity) getActivity();
			if (activity != null)
				activity.switchToLoginFragment(LoginFragment.TAG);
		}
	};
	Handler handler = new Handler();

	private int count;
	private Timer timer;

	/**
	 * Cancelling any earlier Timer first keeps a repeated successful send from running two
	 * countdowns against the same button.
	 */
	public void callTimer() {
		tvVerifyCode.setEnabled(false);
		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		count = 120;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, first at once and then every 1000 ms, so messages
				// carry 120, 119, … down to 0: 121 messages over 120 seconds. The views are
				// touched only through TimerHandler.
				Message msg = new Message();
				msg.what = count--;
				TimerHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * A positive value is shown as the seconds left; at 0 the button is restored and the Timer
	 * stops. The isAdded check keeps getResources() from being called on a detached fragment,
	 * which would throw IllegalStateException.
	 */
	private Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				tvVerifyCode.setText(String.valueOf(msg.what));
			} else {
				if (isAdded()) {
					tvVerifyCode.setEnabled(true);
					tvVerifyCode.setText(getResources().getString(R.string.login_verify_code));
				}
				timer.cancel();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer and clearing queued messages stops countdown updates from reaching
		// the views of a destroyed fragment.
		if (null != timer)
			timer.cancel();
		TimerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public static void startActivity(Context context) {
		context.startActivity(IntentTools.getLoginIntent(context));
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(TAG, "onDestroyView");
	}
}
