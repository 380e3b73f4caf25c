/*
 * Shows the signed-in doctor's card (name, position, phone, hospital, a department line and a card
 * image loaded from a URL) and lets the user request a free printed card. Once the view exists,
 * views are bound, text watchers copy the typed mailing text and phone into the preview, and the
 * card is fetched with the stored token while the shared Global progress dialog is shown. Tapping
 * the apply button sends the preview's current text back to the server. On success it broadcasts
 * "refresh_card_apply_status" and finishes the activity; a state of -1 in either reply opens the
 * login screen.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.beltato.client.model.DoctorCardDataModel;
import com.beltato.client.model.DoctorCardModel;
import com.beltato.client.model.ImprintCardNewModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.view.PhoneClearEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;

public class HotCardFragment extends BaseFragment{
	/***
	 * Tag
	 */
	public static final String TAG = HotCardFragment.class.getSimpleName();
	/** 标题 */
	private TitleBar mTitleBar;
	/** 二维码 */
	private ImageView mycard;
	/** 姓名 */
	private TextView name;
	/** 职位 */
	private TextView post;
	/** 手机号码 */
	private TextView tv_telphone;
	/** 医院 */
	private TextView hospital;
	/** 科室职称等 */
	private TextView detail;
	/** 邮寄信息 */
	private EditText et_card_post;
	/** 预计到达时间 */
	private TextView card_arrive_time;
	/** 申请按钮 */
	private TextView apply_card;
	/** 手机号码 */
	private PhoneClearEditText et_card_phone;
	/** 科室职称等 */
	private StringBuffer strBuffer = new StringBuffer();
	/**
	 * Stores the given bundle as the fragment's arguments; nothing in this class reads them back.
	 */
	public static HotCardFragment newInstance(Bundle bundle) {
		HotCardFragment mFragment = new HotCardFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}
	/** 标题 左侧 点击事件 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_hot_card, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: views must be bound before listeners are attached to them, and before
		// initParam starts the request whose callback writes into them.
		initView(view);
		initListener();
		initParam();
	}

	private void initView(View view) {

		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.apply_for_free, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		mycard = (ImageView) view.findViewById(R.id.mycard);
		name = (TextView) view.findViewById(R.id.name);
		post = (TextView) view.findViewById(R.id.post);
		tv_telphone = (TextView) view.findViewById(R.id.tv_telphone);
		hospital= (TextView) view.findViewById(R.id.hospital);
		detail = (TextView) view.findViewById(R.id.detail);
		et_card_post = (EditText) view.findViewById(R.id.et_card_post);
		card_arrive_time= (TextView) view.findViewById(R.id.card_arrive_time);
		apply_card= (TextView) view.findViewById(R.id.apply_card);
		et_card_phone=(PhoneClearEditText) view.findViewById(R.id.et_card_phone);
	}
	/** 初始化监听 */
	private void initListener(){
		
		et_card_post.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Each edit replaces the preview's position line with the trimmed mailing text.
				// Whatever the user types here therefore overwrites the position name loaded from
				// the server, and it is what applyHotCardForFree later sends.
				post.setText(et_card_post.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_card_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The phone line is visible only while the field has non-blank content. Its text
				// is still set to the "+86 " prefix plus the raw input even when the field is
				// empty, and applyHotCardForFree relies on that prefix being there when it strips
				// it.
				if(et_card_phone.getText().toString().trim().length()>0){
					tv_telphone.setVisibility(View.VISIBLE);
				}else{
					tv_telphone.setVisibility(View.GONE);
				}
				tv_telphone.setText("+86 "+et_card_phone.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		apply_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is sent only when OnKeyDownUtil.isValidClick() returns true.
				if(OnKeyDownUtil.isValidClick()){
				applyHotCardForFree();
				}
			}
		});

	}
	private void initParam() {
		// The arrival-time text is static; the card data arrives asynchronously from
		// getMyCardRequest.
		card_arrive_time.setText(getString(R.string.plan_arrival_time));
		getMyCardRequest();
	}
	/** 请求 */
	private  void  getMyCardRequest(){
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The dialog is kept in the shared Global field so the callback can dismiss it. The last
		// argument makes it cancelable, so the user can close it before the reply arrives.
		Global.progressDialog=ProgressDialog.show(getActivity(), null, null,true, true);
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyCradRequestParam(TAG,token), JsonParserFactory.parseBaseModel(DoctorCardDataModel.class), new IResultReceiver() {
			
			@Override
			public void onReceiveResult(int resultCode, Object resultData) {
				// Dismissed first so that it closes on every outcome.
				Global.progressDialog.dismiss();
				// A 200 result carries the parsed DoctorCardDataModel. Any other code carries
				// either null, shown as a network error, or a message string that is toasted as
				// is.
				if(resultCode==200){
				DoctorCardDataModel  dataModel = (DoctorCardDataModel) resultData;
				if(dataModel.getState()==1){
				if(dataModel!=null&&dataModel.getDoctorCard()!=null){
					DoctorCardModel doctorDto = dataModel.getDoctorCard();
					name.setText(doctorDto.getDoctorName());
					// TextUtils.isEmpty covers both null and "", so missing server values become
					// blank text.
					post.setText(TextUtils.isEmpty(doctorDto.getPositionName())==true?"":doctorDto.getPositionName());
					hospital.setVisibility(View.VISIBLE);
					detail.setVisibility(View.VISIBLE);
					ImageLoaderHelper.getInstance(getActivity()).displayImage(doctorDto.getRealQzCodeUrl(), mycard);
					hospital.setText(TextUtils.isEmpty(doctorDto.getHospitalName())==true?"":doctorDto.getHospitalName());
					// The shared buffer is cleared before reuse so a repeated request does not
					// append to the previous line. For example, department "A" and label "B" give
					// "A | B"; with both missing, the line reads " | ".
					strBuffer.setLength(0);
					strBuffer.append(TextUtils.isEmpty(doctorDto.getDepartName())==true?"":doctorDto.getDepartName());
					strBuffer.append(" | ");
					strBuffer.append(TextUtils.isEmpty(doctorDto.getDictinoaryLable())==true?"":doctorDto.getDictinoaryLable());
					detail.setText(strBuffer.toString());

				}

				}else if(dataModel.getState()==-1){// token过期
					// A state of -1 sends the user to the login screen; other states leave the
					// preview unchanged.
					LoginActivity.startActivity(getActivity());
				}

					
				}else{
					if(resultData==null){
						ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
					}else{
						ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
					}
				}
				LogUtils.d(TAG,"resultCode::: " + resultCode+"resultData ::: " + resultData );
			}
		});
	}

	/**申请免费名片*/
	private void applyHotCardForFree(){
		// When offline, only a toast is shown and no request is made.
		if(!NetworkUtils.isOnline(getContext())){
			ToastUtils.ToastShort(getContext(), R.string.network_unavaible);
		}else{
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			String telPhone = tv_telphone.getText().toString();
			if(!TextUtils.isEmpty(telPhone)){
				// Strips the four-character "+86 " prefix and all dashes, e.g. "+86 123-4567-8901"
				// becomes "12345678901".
				telPhone = telPhone.substring("+86 ".length()).replace("-", "");
			}
			// An empty number passes this check: after the field is cleared the label reads "+86
			// ", which strips to "", so the request goes out without a phone. Any non-empty length
			// other than 11 is rejected before sending.
			if(telPhone.length()>0&&telPhone.length()!=11){
				ToastUtils.ToastShort(getContext(), R.string.wrong_phone_number);
				return;
			}
			
			// Sends the position line (the trimmed mailing text if the user edited it), the
			// stripped phone and the fixed value 2, and parses the reply as ImprintCardNewModel.
			HttpTaskManager.startStringRequest(DataRequestUtils.applyCardForFree(TAG,token,post.getText().toString().trim(),telPhone,2), JsonParserFactory.parseBaseModel(ImprintCardNewModel.class), new IResultReceiver() {
				@Override
				public void onReceiveResult(int resultCode, Object resultData) {
					if(resultCode==200){
					ImprintCardNewModel imprintCardModel = (ImprintCardNewModel) resultData;
						if(imprintCardModel!=null&&imprintCardModel.getState()==1){
							ToastUtils.ToastShort(getContext(), getString(R.string.print_card_request_access));
							// The local broadcast is sent before finish() so that any receiver
							// registered for this action learns of the successful application.
							LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_card_apply_status"));
							getActivity().finish();
						}else if(imprintCardModel!=null&&imprintCardModel.getState()==-1){// TOKEN 失效
					    	// 重新登录
							LoginActivity.startActivity(getActivity());
					    }else{
					    	ToastUtils.ToastShort(getContext().getApplicationContext(), imprintCardModel.getErrorMsg());
					    }
				  } else {
						// Unlike getMyCardRequest, any non-200 result here shows the generic
						// network error without reading resultData.
						ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
					}

					LogUtils.d(TAG,"resultCode::: " + resultCode+ "resultData ::: " + resultData);

				}
			});
		}
	}

	@Override
	public String getReqestTag() {
		// Returns TAG, the same value passed as the tag to both request builders above.
		return TAG;
	}


}
