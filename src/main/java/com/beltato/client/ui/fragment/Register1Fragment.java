/*
 * Drives the registration-application screen: it collects name, hospital, department, an optional
 * inviter phone and a doctor title, submits them with the password from the fragment arguments,
 * and then logs in. onViewCreated must run initView before initListener, because the listeners
 * attach to the views and the `res` that initView fills in. A successful registration chains into
 * startLoginRequest, which stores the returned token and opens MainActivity. The agreement text
 * carries a clickable span that fetches the service-term URL and opens it in AdDetailActivity.
 * Every request is tagged with TAG, so HttpTaskManager.stop(TAG) in onDestroy can cancel them.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.LoginModel;
import com.beltato.client.model.ServiceTermModel;
import com.beltato.client.model.VertifyCodeDataModel;
import com.beltato.client.ui.AdDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.SystemBarUtil;
import com.beltato.client.util.ToastUtil;
import com.beltato.client.util.ToastUtils;

/**
 * 注册信息
 */
public class Register1Fragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Serves as both the log tag and the request tag handed to DataRequestUtils, which is what
	 * lets onDestroy stop this fragment's requests by tag.
	 */
	public static final String TAG = Register1Fragment.class.getSimpleName();

	private TitleBar mTitleBar;

	private EditText etName;
	private EditText etHospital;
	private EditText etDepartment;
	private EditText etInviterPhone;
	private Button btnSubmit;
	private TextView tvUserAgreement;

	/**
	 * Cached in initView and read later by initListener and by the agreement span's click handler,
	 * so initView must come first.
	 */
	private Resources res;

	private String accountName;

	private StringBuffer strBuffer = new StringBuffer();

	private CheckBox cbCheck;

	/**
	 * Filled from the "confirmPWD" argument in initParams and sent as the password of the
	 * registration request; it is null if the bundle lacks that key.
	 */
	private String confirmPWD;

	private RadioGroup doctor_title;
	private RadioButton doctor_title_visiting_staff;
	private RadioButton doctor_title_deputy_chief_physician;
	private RadioButton doctor_title_chief_physician;

	/**
	 * These codes are sent to the server as the title value; VISITING_STAFF (2) is what initParams
	 * picks before the user touches the radio group.
	 */
	public static final int VISITING_STAFF = 2; // 主治医师
	public static final int DEPUTY_CHIEF_PHYSICIAN = 1; // 副主任医师
	public static final int CHIEF_PHYSICIAN = 0; // 主任医师

	/**
	 * Starts at VISITING_STAFF in initParams, is changed only by DoctorTitleCheckChangeListener,
	 * and is read when submit is pressed.
	 */
	private int doctor_title_value;

	/**
	 * The bundle should carry "confirmPWD", because initParams reads it from getArguments().
	 */
	public static Register1Fragment newInstance(Bundle bundle) {
		Register1Fragment f = new Register1Fragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_register_apply,
				container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views are bound first, then listeners are attached to them, then the default title and
		// password are loaded.
		initView(view);
		initListener();
		initParams();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the status-bar setting is reapplied whenever the screen returns
		// to the foreground.
		SystemBarUtil.setSystemStatusBar(false, 0, getActivity());

	}

	private void initParams() {
		confirmPWD = getArguments().getString("confirmPWD");

		// 默认选中的是主治医师
		doctor_title_value = VISITING_STAFF;

	}

	private void initView(View view) {
		res = getResources();
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.register_apply, R.drawable.icon_back,
				0, actionBarLeftBtnListener, null, getResources().getColor(
						R.color.titlebar_bg));

		etName = (EditText) view.findViewById(R.id.et_name);
		etHospital = (EditText) view.findViewById(R.id.et_hospital);
		etDepartment = (EditText) view.findViewById(R.id.et_department);
		etInviterPhone = (EditText) view.findViewById(R.id.et_inviter_phone);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		tvUserAgreement = (TextView) view.findViewById(R.id.tv_user_agreement);

		// Only this field is set here; the registration and login requests each read the account
		// name from PersonalConfig again on their own.
		accountName = PersonalConfig
				.getString("EXTRA_ACCOUNT_HINT");

		cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
		// setChecked runs before initListener attaches the checkbox listener, so the button's
		// initial enabled state has to be set explicitly on the next line.
		cbCheck.setChecked(true);
		setEnabled(btnSubmit, true, R.drawable.icon_btn_bg_valid);

		doctor_title = (RadioGroup) view.findViewById(R.id.doctor_title);
		doctor_title_visiting_staff = (RadioButton) view
				.findViewById(R.id.doctor_title_visiting_staff);
		doctor_title_deputy_chief_physician = (RadioButton) view
				.findViewById(R.id.doctor_title_deputy_chief_physician);
		doctor_title_chief_physician = (RadioButton) view
				.findViewById(R.id.doctor_title_chief_physician);
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back in the title bar reopens LoginActivity and finishes the current host activity.
			LoginActivity.startActivity(getActivity());
			getActivity().finish();
		}
	};

	protected void initListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Fields are checked in order (name, hospital, department) and only the first
				// empty one is reported; the inviter phone is never checked, so it may be empty.
				String name = etName.getText().toString();
				String hospital = etHospital.getText().toString();
				String department = etDepartment.getText().toString();
				String inviter = etInviterPhone.getText().toString();

				if (StringUtils.isEmpty(name)) {
					ToastUtil.show(getActivity(), getActivity().getString(R.string.name_not_null));
				} else if (StringUtils.isEmpty(hospital)) {
					ToastUtil.show(getActivity(), getActivity().getString(R.string.hospital_not_null));
				} else if (StringUtils.isEmpty(department)) {
					ToastUtil.show(getActivity(), getActivity().getString(R.string.department_not_null));
				} else {
					// The cast requires the host activity to be a LoginActivity, otherwise a
					// ClassCastException is thrown on submit.
					LoginActivity mFragment = (LoginActivity) getActivity();
					Bundle bundle = new Bundle();
					bundle.putString("EXTRA_NAME", name);
					bundle.putString("EXTRA_HOSPITAL", hospital);
					bundle.putString("EXTRA_DEPARTMENT", department);
					bundle.putInt("EXTRA_DECTOR_TITLE_VALUE",
							doctor_title_value);
					bundle.putString("EXTRA_INVITER", inviter);
					// 注册申请请求
					registerApplyRequest(name, hospital, department, confirmPWD,
							doctor_title_value, inviter);

				}
			}
		});

		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1 is the new checked state: checking enables the submit button with the valid
				// background, and unchecking disables it with the invalid one.
				if (arg1) {
					setEnabled(btnSubmit, true, R.drawable.icon_btn_bg_valid);
				} else {
					setEnabled(btnSubmit, false, R.drawable.icon_btn_bg_invalid);
				}
			}
		});

		// Both the clickable span and the red color span cover characters 7 to 17 of
		// regist_agreement, so those offsets must track that string's text; setSpan throws if the
		// string is shorter than 17 characters.
		SpannableString spannagbleString1 = new SpannableString(res
				.getString(R.string.regist_agreement));
		spannagbleString1.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the span's default link drawing but drops the underline, so the red color
				// span alone marks the link.
				ds.setUnderlineText(false); // 去除超链接的下划线
			}

			@Override
			public void onClick(View widget) {
				// Type 1 is the term type sent to the server for this agreement, and the title
				// string becomes the detail page title.
				startServiceTermRequest(1,
						res.getString(R.string.regist_agreement_title));
			}

		}, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannagbleString1.setSpan(
				new ForegroundColorSpan(Color.RED), 7, 17,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvUserAgreement.setText(spannagbleString1);
		// Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
		tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

		doctor_title.setOnCheckedChangeListener(new DoctorTitleCheckChangeListener());

	}

	/**
	 * 医生职称选择
	 */
	class DoctorTitleCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id matching none of the three buttons, such as the -1 a cleared group reports,
			// leaves doctor_title_value unchanged.
			if (checkedId == doctor_title_visiting_staff.getId()) {
				doctor_title_value = VISITING_STAFF;

			} else if (checkedId == doctor_title_deputy_chief_physician.getId()) {
				doctor_title_value = DEPUTY_CHIEF_PHYSICIAN;

			} else if (checkedId == doctor_title_chief_physician.getId()) {
				doctor_title_value = CHIEF_PHYSICIAN;

			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests tagged with TAG so their callbacks do not run after the
		// fragment is destroyed.
		HttpTaskManager.stop(TAG);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	@Override
	public String getReqestTag() {
		return null;
	}

	/**
	 * Swaps the background and the enabled flag together, so the look and the clickability of the
	 * button stay in step.
	 */
	public void setEnabled(View v, boolean enabled, int resid) {
		v.setBackgroundResource(resid);
		v.setEnabled(enabled);
	}

	/**
	 * 服务条款请求
	 * 
	 * @param type 条款类型
	 * @param title 页面标题
	 */
	private void startServiceTermRequest(int type, final String title) {
		String token = PersonalConfig
				.getString("EXTRA_TOKEN");

		// Only whether a token exists is logged; its value is masked as "***".
		LogUtils.d(TAG, "token  =================== "
				+ (TextUtils.isEmpty(token) ? "" : "***"));

		HttpTaskManager.startStringRequest(
				DataRequestUtils.serviceTerm(TAG, token, String.valueOf(type)),
				JsonParserFactory.parseBaseModel(ServiceTermModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// With code 200, state 1 opens the term URL (passed as "imglink") with the
						// given title, state -1 sends the user to login, and any other state does
						// nothing. For any other code, a null result shows the network-error
						// toast, while anything else is cast to String and shown as the message.
						if (resultCode == 200) {
							final ServiceTermModel dataModel = (ServiceTermModel) resultData;
							if (dataModel != null) {
								if (dataModel.getState() == 1) {
									Intent intent = new Intent(getActivity(),
											AdDetailActivity.class);
									intent.putExtra("imglink",
											dataModel.getTermUrl());
									intent.putExtra("title", title);
									startActivity(intent);
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(getActivity());
								}

							}
						} else {
							if (resultData == null) {
								ToastUtils
										.ToastShort(
												getActivity(),
												R.string.network_error);
							} else {
								ToastUtils.ToastShort(getActivity(),
										(String) resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: "+resultCode +"resultData ::: "+resultData);
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(TAG, "onDestroyView");

	}

	/**
	 * 注册请求
	 * 
	 * @param doctorName 医生名字
	 * @param hospitalName 医院名字
	 * @param departName 科室
	 * @param password 密码
	 * @param title 医生职称
	 * @param inviter 邀请人
	 */
	private void registerApplyRequest(String doctorName, String hospitalName,
			String departName, String password, int title, String inviter) {
		// The dialog is kept in the shared Global.progressDialog field and is cancelable; the
		// callback dismisses whatever that field holds when the result arrives.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.load_data), true, true);
		String accountName = PersonalConfig
				.getString("EXTRA_ACCOUNT_HINT");
		String devicetoken = PersonalConfig 
				.getString("EXTRA_DEVICE_TOKEN");

		HttpTaskManager.startStringRequest(DataRequestUtils
				.getDoctorRegisterequestParam(TAG, doctorName, accountName,
						hospitalName, departName, password, devicetoken,
						String.valueOf(1), title, inviter),
				JsonParserFactory.parseBaseModel(VertifyCodeDataModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Dismissal happens first, on every result code, so the dialog never stays
						// open after a response.
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							final VertifyCodeDataModel dataModel = (VertifyCodeDataModel) resultData;
							if (dataModel != null) {
								// Only state 1 continues to login. startLoginRequest then shows a
								// new dialog in the same Global field, so this one must already be
								// dismissed, as it is above.
								if (dataModel.getState() == 1) {
									ToastUtils.ToastShort(getContext()
											.getApplicationContext(), "注册申请成功");
									startLoginRequest();
								} else {
									ToastUtils.ToastShort(getContext()
											.getApplicationContext(),
											dataModel.getErrorMsg());
								}

							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(), R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	/**
	 * 登录请求
	 */
	private void startLoginRequest() {
		// The account name is declared final because the callback below writes it back to
		// PersonalConfig after login.
		final String accountName = PersonalConfig
				.getString("EXTRA_ACCOUNT_HINT");
		String devicetoken = PersonalConfig
				.getString("EXTRA_DEVICE_TOKEN");

		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.load_data), true, true);

		// The app version, OS version and phone model are filled into Global only when empty, so
		// each is computed once and reused by later logins.
		if (TextUtils
				.isEmpty(Global.APP_VERSION_NAME))
			Global.APP_VERSION_NAME = Global
					.getVerName(getContext());

		if (TextUtils
				.isEmpty(Global.OS_VERSION))
			Global.OS_VERSION = Global.getOSVersion();

		if (TextUtils
				.isEmpty(Global.PHONE_MODEL))
			Global.PHONE_MODEL = Global.getPhoneModel();

		// Logs in with the stored account name and an empty password string, right after the
		// registration has succeeded.
		RequestParams params = DataRequestUtils.getLoginRequestParam(TAG,
				accountName, "", 1, devicetoken, 0,
				Global.APP_VERSION_NAME,
				Global.OS_VERSION,
				Global.PHONE_MODEL);
		HttpTaskManager.startStringRequest(params,
				JsonParserFactory.parseBaseModel(LoginModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							final LoginModel dataModel = (LoginModel) resultData;

							// The old token is removed before the new one is put, and asyncCommit
							// then persists both the token and the account name.
							if (PersonalConfig
									.hasKey("EXTRA_TOKEN")) {
								PersonalConfig
										.remove("EXTRA_TOKEN");
							}
							PersonalConfig.putString(
									"EXTRA_TOKEN",
									dataModel.getToken());

							PersonalConfig.putString(
									"EXTRA_ACCOUNT_HINT", accountName);

							PersonalConfig.asyncCommit();
							// Global is updated with the login state before MainActivity opens,
							// and 4 is passed to it as its start argument.
							Global.loginSuccess(dataModel.getUserStatus(), true, accountName,
									dataModel.getDoctorCertificationStatus());
							MainActivity.startActivity(getContext(), 4);
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(), R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: "+resultCode +"resultData ::: "+resultData);
					}
				});
	}

}
