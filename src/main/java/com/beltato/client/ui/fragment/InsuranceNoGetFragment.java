/*
 * Lets a signed-in user apply for an insurance offer shown inside InsuranceDetailActivity. Once
 * the view exists, it maps status codes to icons and then queries the current insurance. It stores
 * the result in dataModel and uses it to fill in the insured name and decide whether the submit
 * button is enabled. The agreement checkbox also turns that button on or off. Submitting checks
 * the name and ID card number, sends a save request and, on success, asks the host activity to
 * switch fragments. Two links in the agreement text fetch a terms URL and open it in
 * AdDetailActivity.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.VerifyUtil;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ServiceTermModel;
import com.beltato.client.model.ShowInsuranceModel;
import com.beltato.client.ui.AdDetailActivity;
import com.beltato.client.ui.InsuranceDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtil;
import com.beltato.client.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class InsuranceNoGetFragment extends BaseFragment{

	/**
	 * Every HTTP request here is started under this tag, and onDestroy passes it to
	 * HttpTaskManager.stop. getReqestTag also returns it.
	 */
	public static final String TAG = InsuranceNoGetFragment.class.getSimpleName();
	private EditText etIdNumber;
	private TextView tvInSure;
	private CheckBox cbCheck;
	private TextView tvInsuredName;
	private TextView account_active_tips;
	private TextView tvUserAgreement;
	private Resources res;
	/**
	 * Filled in initParams, pairing each status code with the icon at the same position in the
	 * second resource array.
	 */
	private Map<Integer, Integer> insureStatusMap = new HashMap<Integer, Integer>();
	private TitleBar mTitleBar;
	private RelativeLayout checkbox_layout;
	/**
	 * Result of the show-insurance query, which is null until that request's callback runs. The
	 * submit click refuses to proceed while it or its dto is null. The other two callbacks declare
	 * their own local dataModel, which shadows this field, so they never overwrite it.
	 */
	private ShowInsuranceModel dataModel;
	
	/**
	 * The bundle is kept as fragment arguments, so it survives the fragment being recreated.
	 */
	public static InsuranceNoGetFragment newInstance(Bundle bundle) {
		InsuranceNoGetFragment fragment = new InsuranceNoGetFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_insurance_no_get, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because it sets res and the views that initListener uses.
		// initParams runs last because it starts the request whose callback writes to those views.
		initView(view);
		initListener();
		initParams();
	}
	
	private void initParams() {
		int[] insuranceStatus = getResources().getIntArray(R.array.insurance_status);
		TypedArray drawables = getResources().obtainTypedArray(R.array.insurance_status_icon);
		
		int size = insuranceStatus.length;
		// If a status code appears twice, HashMap.put keeps the icon from the later index.
		for (int i = 0; i < size; i++) {
			insureStatusMap.put(insuranceStatus[i], drawables.getResourceId(i, 0));
		}
		// A TypedArray must be recycled once it has been read.
		drawables.recycle();
		
		startShowInsuranceRequest(getActivity());
	}
	
	private void initView(View view) {
		res = getActivity().getResources();
		mTitleBar = (TitleBar)view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.loveliness_doctor, R.drawable.icon_back,
				0, actionBarLeftBtnListener, null,getResources().getColor(R.color.titlebar_bg));
		tvUserAgreement = (TextView)view.findViewById(R.id.tv_user_agreement);
		etIdNumber = (EditText) view.findViewById(R.id.et_id_number);
		tvInSure = (TextView) view.findViewById(R.id.tv_insure);
		cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
		checkbox_layout = (RelativeLayout)view.findViewById(R.id.cb_check_layout);
		tvInsuredName = (TextView) view.findViewById(R.id.tv_assured);
		account_active_tips = (TextView)view.findViewById(R.id.accout_active_tips);
		// The button starts disabled and is enabled only by the checkbox listener or by
		// showLongInsurance.
		setEnabled(tvInSure, false, R.drawable.addcard_unable_corner_bg);
	}

	
	protected void initListener() {
		tvInSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks do nothing unless the user status is 0.
				if(Global.getUserStatus() == 0){
					if(dataModel != null && dataModel.getSimpleInsuranceDto() != null){
							String insuredName = tvInsuredName.getText().toString();
							String insuredCardNo = etIdNumber.getText().toString();
							if(StringUtils.isEmpty(insuredName)){
								ToastUtil.show(getActivity(), getActivity().getString(R.string.discovery_input_insured), Gravity.BOTTOM);
							}else{
								// The save request is sent only when VerifyUtil accepts the card
								// number.
								if(VerifyUtil.verifyCardNo(getActivity(), insuredCardNo)){
									String insuredTel = dataModel.getSimpleInsuranceDto().getInsuredTel();
									if(StringUtils.isEmpty(insuredTel)){
										// When the loaded insurance has no phone number, the
										// account phone stored in PersonalConfig is used instead.
										insuredTel = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
									}
									startSaveApplyRequest(insuredName, insuredCardNo, insuredTel);
								}
							}
					}else{
						ToastUtils.ToastLong(getActivity(), R.string.discovery_get_insure_detail);
					}
					}
			}
		});
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Checking the box enables the button only for user status 0, but unchecking
				// disables it for any status. Because showLongInsurance also toggles the button,
				// whichever of the two runs last decides its state.
				if(isCheck){
					if(Global.getUserStatus() == 0){
						setEnabled(tvInSure, true,R.drawable.addcard_able_corner_bg);
					}
				}else{
					setEnabled(tvInSure, false, R.drawable.addcard_unable_corner_bg);
				}
			}
		});
		checkbox_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards clicks on the surrounding row, so tapping anywhere on the row toggles
				// the checkbox and fires its listener.
				cbCheck.performClick();
			}
		});
		
		// The spans use fixed character ranges, 7–13 and 14–20, in the agreement string. If that
		// text changes, the offsets must change too, and setSpan throws if the string is shorter
		// than 20 characters.
		SpannableString spannableString = new SpannableString(res
				.getString(R.string.discovery_insure_agreement));
		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The underline is removed, and the link look comes only from the
				// ForegroundColorSpan added below.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
					// Type 3 is paired with the notice title and type 2 with the clause title. The
					// server chooses which terms URL to return.
					startServiceTermRequest(3, res.getString(R.string.discovery_insure_notice));
			}
		}, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
					startServiceTermRequest(2, res.getString(R.string.discovery_insure_clause));
			}
		}, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new ForegroundColorSpan(res.getColor(R.color.insurance_link)),
				7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new ForegroundColorSpan(res.getColor(R.color.insurance_link)),
				14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvUserAgreement.setText(spannableString);
		// Without LinkMovementMethod, the ClickableSpans never receive taps.
		tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/** 网络请求 服务条款或投保须知 */
	private void startServiceTermRequest(final int type, final String title) {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		
		HttpTaskManager.startStringRequest(DataRequestUtils.serviceTerm(
				TAG, token, String.valueOf(type)),
				JsonParserFactory.parseBaseModel(ServiceTermModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// A 200 code with state 1 opens the returned URL, and state -1 sends the
						// user to login. Any other state is ignored with no message. For a non-200
						// code, resultData is shown as a message when present, and a generic
						// network error otherwise.
						if (resultCode == 200) {
							ServiceTermModel dataModel = (ServiceTermModel)resultData;
							if(dataModel != null){
								if(dataModel.getState() == 1){
									Intent intent = new Intent(getActivity(), AdDetailActivity.class);
									intent.putExtra("imglink", dataModel.getTermUrl());
									intent.putExtra("title", title);
									startActivity(intent);
								}else if(dataModel.getState() == -1){
									//已经退出登录
                                    LoginActivity.startActivity(getActivity());
								}
							}
						} else {
							if(resultData == null){
								ToastUtils.ToastShort(getActivity(), R.string.network_error);
							}else{
								ToastUtils.ToastShort(getActivity(),(String) resultData);
							}
						}
					LogUtils.d(TAG,"resultCode::: " + resultCode + "resultData ::: "+ resultData);
					}
				});
	}
	
	
	/** 网络请求 保存保险申请信息*/
	private void startSaveApplyRequest(String insuredName, String insuredCardNo, String insuredTel) {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The dialog is stored in a shared static field and can be cancelled by the user. The
		// callback dismisses it as its first step, so it closes on every result path.
		Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity()
				.getString(R.string.discovery_submit_insure), true, true);
		
		HttpTaskManager.startStringRequest(DataRequestUtils.getSaveApplyRequestParam(
				TAG, token, insuredName, insuredCardNo, insuredTel),
				JsonParserFactory.parseBaseModel(BaseModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							BaseModel dataModel = (BaseModel)resultData;
							if(dataModel != null){
								if(dataModel.getState() == 1){
									// The host must be an InsuranceDetailActivity, or this cast
									// fails. A null host skips the switch, the toast and hiding
									// the keyboard.
									InsuranceDetailActivity activity = (InsuranceDetailActivity) getActivity();
									if(activity != null){
										activity.switchToInsuranceGetFragment(TAG);
										ToastUtils.ToastShort(getActivity(), R.string.discovery_insure_success);
										//隐藏键盘
										InputTools.HideKeyboard(etIdNumber);
									}
								}else if(dataModel.getState() == -1){
									//已经退出登录
                                    LoginActivity.startActivity(getActivity());
								}else{
									// Unlike the terms request, this one shows the server's error
									// message for any state other than 1 or -1.
									ToastUtils.ToastShort(getActivity(), dataModel.getErrorMsg());
								}
							}
						} else {
							if(resultData == null){
								ToastUtils.ToastShort(getActivity(), R.string.network_error);
							}else{
								ToastUtils.ToastShort(getActivity(),(String) resultData);
							}
						}
					}
				});
	}
	
	
	/**
	 * Assumes the dto is non-null, since it is only called after a state-1 response. For example,
	 * insurance status 0 with user status 0 hides the tips and enables the button. Insurance
	 * status 1 shows the tips and disables the button.
	 */
	private void showLongInsurance(ShowInsuranceModel model) {
		tvInsuredName.setText(model.getSimpleInsuranceDto().getInsuredName());
		boolean isActiveStatus = model.getSimpleInsuranceDto().getStatus() == -1 
				|| model.getSimpleInsuranceDto().getStatus() == 0;
		int userStatus = Global.getUserStatus();
		
		if(userStatus == 0 && isActiveStatus){
			account_active_tips.setVisibility(View.GONE);
			setEnabled(tvInSure, true, R.drawable.addcard_able_corner_bg);
		}else{
			account_active_tips.setVisibility(View.VISIBLE);
			setEnabled(tvInSure, false, R.drawable.addcard_unable_corner_bg);
		}
		
	}

	/**
	 * The back button closes the whole host activity instead of popping this fragment.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InsuranceDetailActivity activity = (InsuranceDetailActivity) getActivity();
			if (activity == null) {
				LogUtils.d(TAG, "msgActivity == null!!!!");
				return;
			}
			activity.finish();
		}
	};

	private static class InnerHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep a destroyed fragment from being
		 * collected.
		 */
		private WeakReference<InsuranceNoGetFragment> fragmentReference;

		public InnerHandler(InsuranceNoGetFragment displayFragment) {
			fragmentReference = new WeakReference<InsuranceNoGetFragment>(displayFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InsuranceNoGetFragment fragment = fragmentReference.get();
			switch (msg.what) {
				case 1:

					break;
				default:
					break;
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the requests registered under TAG when the fragment is destroyed.
		HttpTaskManager.stop(TAG);
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}

	/**
	 * Puts a single clickable span over the range from start up to end, and colours it with the
	 * agreement link colour. The view's own focus, click and long-click are then switched off,
	 * after the movement method is set.
	 */
	private void setClickableSpanForTextView(TextView tv, ClickableSpan clickableSpan, String showText, int start, int end)
    {
        SpannableString result = new SpannableString(showText);
        result.setSpan(clickableSpan, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(result);
        tv.setLinkTextColor(getActivity().getResources().getColor(R.color.bg_agreement));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
    }
	
	
	/** 网络请求 查询保险*/
	private void startShowInsuranceRequest(final Context context) {

		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// Uses the passed context rather than getActivity, and the callback uses the same context
		// for its messages.
		Global.progressDialog = ProgressDialog.show(context, null, context
				.getString(R.string.discovery_get_insure), true, true);
		
		HttpTaskManager.startStringRequest(DataRequestUtils.getShowInsuranceRequestParam(
				TAG, token),
				JsonParserFactory.parseBaseModel(ShowInsuranceModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							// Stored even when the state is -1, so after a logout response a later
							// submit click sees a non-null model.
							dataModel = (ShowInsuranceModel)resultData;
							if(dataModel != null ){
								if(dataModel.getState() == 1){
									LogUtils.d(TAG, "---------------------startShowInsuranceRequest--------------------------");
									showLongInsurance(dataModel);
								}else if(dataModel.getState() == -1){
									//已经退出登录
                                    LoginActivity.startActivity(getActivity());
								}
							}
						} else {
							if(resultData == null){
								ToastUtils.ToastShort(context, R.string.network_error);
							}else{
								ToastUtils.ToastShort(context,(String) resultData);
							}
						}
						LogUtils.d(TAG,"resultCode::: " + resultCode + "resultData ::: "+ resultData);
					}
				});
	}
	/**
	 * Background and enabled flag are always changed together, so the button's look matches
	 * whether it can be pressed.
	 */
	public void setEnabled(View view, boolean setEnable, int resID) {
		view.setBackgroundResource(resID);
		view.setEnabled(setEnable);
	}
}
