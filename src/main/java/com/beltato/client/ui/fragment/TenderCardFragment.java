/*
 * Shows a preview of a doctor's business card and lets the user apply for a free printed copy.
 * After the view is built, initParams fetches the doctor's card with the saved token, and the
 * response fills the name, pinyin title, hospital, department line and QR image. Two text watchers
 * copy the typed position and phone number into the preview's post and tv_telPhone labels. The
 * apply button then reads those labels, not the inputs, to build its request. A successful apply
 * sends a local broadcast and closes the activity, and state -1 from either request opens the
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
import com.beltato.client.ui.view.HorizontalLine;
import com.beltato.client.ui.view.PhoneClearEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DisplayUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.PinyinUtil;
import com.beltato.client.util.ToastUtils;

public class TenderCardFragment extends BaseFragment
{
	public static final String TAG = TenderCardFragment.class.getSimpleName();

	private TitleBar mTitleBar;

	private TextView
			doc_first_name,
			name_pinyin,
			wechat_scan_ask,
			name,
			post,
			tv_telPhone,
			hospital,
			detail,
			card_arrive_time,
			apply_card;

	private EditText et_card_post;

	private PhoneClearEditText et_card_phone;

	private ImageView mycard;

	private HorizontalLine dotted_line;


	/**
	 * Reused for the department line; setLength(0) empties it before each fill, so a second
	 * response does not append to the first.
	 */
	private StringBuffer strBuffer = new StringBuffer();

	public TenderCardFragment()
	{
	}

	/**
	 * 创建实例
	 */
	public static TenderCardFragment newInstance(Bundle bundle)
	{
		TenderCardFragment fragment = new TenderCardFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_tender_card, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initListener and initParams both use the view fields that initView
		// assigns, and the request starts last so its callback finds every label in place.
		initView(view);
		initListener();
		initParams();

	}

	private void initParams()
	{
		card_arrive_time.setText(getString(R.string.plan_arrival_time));
		startHttpRequest();
	}

	private void initView(View v)
	{
		mTitleBar = (TitleBar)v.findViewById(R.id.titlebar);

		mTitleBar.setTitleInfo(R.string.apply_for_free, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(
				R.color.titlebar_bg));

		mycard = (ImageView)v.findViewById(R.id.mycard);
		wechat_scan_ask = (TextView)v.findViewById(R.id.wechat_scan_and_ask);
		doc_first_name = (TextView)v.findViewById(R.id.doc_first_name);
		name_pinyin = (TextView)v.findViewById(R.id.name_pinyin);
		dotted_line = (HorizontalLine)v.findViewById(R.id.dotted_line);
		name = (TextView)v.findViewById(R.id.name);
		post = (TextView)v.findViewById(R.id.post);
		tv_telPhone = (TextView)v.findViewById(R.id.tv_telphone);
		hospital = (TextView)v.findViewById(R.id.hospital);
		detail = (TextView)v.findViewById(R.id.detail);
		et_card_post = (EditText)v.findViewById(R.id.et_card_post);
		et_card_phone = (PhoneClearEditText)v.findViewById(R.id.et_card_phone);
		card_arrive_time = (TextView)v.findViewById(R.id.card_arrive_time);
		apply_card = (TextView)v.findViewById(R.id.apply_card);

	}

	/**
	 * Closes the whole host activity instead of popping this fragment.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			getActivity().finish();
		}
	};

	protected void initListener()
	{
		LogUtils.d(TAG, "名片二维码的图片大小：" + DisplayUtils.pxToDip(getContext(), 138));
		et_card_post.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				// Visibility uses the trimmed text, so input of only spaces hides the label and
				// leaves it showing "".
				if (et_card_post.getText().toString().trim().length() > 0)
				{

					post.setVisibility(View.VISIBLE);
				}
				else
				{
					post.setVisibility(View.GONE);
				}
				// Typing overwrites any positionName the card request put into this label, and the
				// label is what the apply request sends.
				post.setText(et_card_post.getText().toString().trim());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		et_card_phone.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				// The label is hidden when the input is empty, but it is still given the "+86 "
				// text below.
				if (et_card_phone.getText().toString().trim().length() > 0)
				{

					tv_telPhone.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_telPhone.setVisibility(View.GONE);
				}
				// The untrimmed input is shown after a fixed "+86 " prefix, e.g. "138-0000-0000"
				// becomes "+86 138-0000-0000". applyTenderCardForFree strips exactly this prefix,
				// so the two must change together.
				tv_telPhone.setText(new StringBuilder().append("+86 ").append(et_card_phone.getText().toString()).toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		apply_card.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (OnKeyDownUtil.isValidClick())
				{// 防止快速点
					applyTenderCardForFree();
				}

			}
		});

	}

	public void startHttpRequest()
	{
		getMyCardRequest();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		HttpTaskManager.stop(TAG);
	}

	private void getMyCardRequest()
	{
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// Kept in a shared static and dismissed first thing in the callback, so every result,
		// including a network failure, closes it.
		Global.progressDialog = ProgressDialog.show(getActivity(), null, null, true, true);

		HttpTaskManager.startStringRequest(DataRequestUtils.getMyCradRequestParam(TAG, token), JsonParserFactory.parseBaseModel(DoctorCardDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object resultData)
					{
						Global.progressDialog.dismiss();
						// Only code 200 carries a parsed DoctorCardDataModel; any other code shows
						// the generic network error toast.
						if (resultCode == 200)
						{
							DoctorCardDataModel dataModel = (DoctorCardDataModel)resultData;
							if (dataModel.getState() == 1)
							{// 获取成功

								if (dataModel != null && dataModel.getDoctorCard() != null)
								{

									DoctorCardModel doctorDto = dataModel.getDoctorCard();
									name.setText(doctorDto.getDoctorName());
									post.setText(TextUtils.isEmpty(doctorDto.getPositionName()) ? "" : doctorDto.getPositionName());

									wechat_scan_ask.setVisibility(View.VISIBLE);
									doc_first_name.setVisibility(View.VISIBLE);
									name_pinyin.setVisibility(View.VISIBLE);
									dotted_line.setVisibility(View.VISIBLE);
									hospital.setVisibility(View.VISIBLE);
									detail.setVisibility(View.VISIBLE);
									ImageLoaderHelper.getInstance(getActivity()).displayImage(doctorDto.getRealQzCodeUrl(), mycard);
									// 中文姓名的第一个字
									String first_name = TextUtils.isEmpty(doctorDto.getDoctorName()) ? "" : doctorDto.getDoctorName().substring(0, 1);
									// 拼音
									String first_name_to_pinyin = null;
									// An English name from the server wins; a pinyin surname is
									// derived only when enName is empty.
									if (TextUtils.isEmpty(doctorDto.getEnName()))
									{
										// 多音字姓氏单独指定拼音
										if ("曾晓华".equals(doctorDto.getDoctorName()))
										{
											// Exactly one full name is matched here and given the
											// fixed spelling "Zeng" instead of the converter's
											// result; every other name goes through PinyinUtil.
											first_name_to_pinyin = "Zeng";
										}
										else
										{
											// 获取汉语拼音的首字母，并变为大写字母
											first_name_to_pinyin = PinyinUtil.getPinYinFirstWordToUpperCase(first_name);
										}
									}
									else
									{
										first_name_to_pinyin = doctorDto.getEnName();
									}
									// For a first character X the label reads "X医生". An empty
									// first_name blanks it rather than showing the suffix alone.
									doc_first_name.setText(TextUtils.isEmpty(first_name) ? "" : new StringBuilder().append(first_name).append("医生").toString());
									// There is no space after "Dr.", so "Zeng" is shown as
									// "Dr.Zeng".
									name_pinyin.setText(TextUtils.isEmpty(first_name_to_pinyin) ? "" : new StringBuilder().append("Dr.").append(first_name_to_pinyin)
											.toString());
									hospital.setText(TextUtils.isEmpty(doctorDto.getHospitalName()) ? "" : doctorDto.getHospitalName());

									strBuffer.setLength(0);

									strBuffer.append(TextUtils.isEmpty(doctorDto.getDepartName()) ? "" : doctorDto.getDepartName());

									// The separator is added unconditionally, so when both the
									// department and the label are empty the line reads " | ".
									strBuffer.append(" | ");

									strBuffer.append(TextUtils.isEmpty(doctorDto.getDictinoaryLable()) ? "" : doctorDto.getDictinoaryLable());

									detail.setText(strBuffer.toString());
								}

							}
							else if (dataModel.getState() == -1)
							{// 请求返回码为-1，登录失效
								// State -1 means the login has expired; the user is sent to log in
								// again and the card is not filled.
								LoginActivity.startActivity(getActivity());
							}
							else
							{
								ToastUtils.ToastShort(getContext(), dataModel.getErrorMsg());
							}
						}
						else
						{
							ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);

					}
				});
	}

	private void applyTenderCardForFree()
	{
		if (!NetworkUtils.isOnline(getContext()))
		{// 无网络
			ToastUtils.ToastShort(getContext(), R.string.network_unavaible);
		}
		else
		{
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			// The number is read back from the preview label, not from et_card_phone, so it still
			// carries the "+86 " prefix and any dashes.
			String telPhone = tv_telPhone.getText().toString();
			if (!TextUtils.isEmpty(telPhone))
			{
				// Example trace: "+86 138-0000-0000" loses the prefix and the dashes to become
				// "13800000000", which is 11 characters.
				telPhone = telPhone.substring("+86 ".length()).replace("-", "");
			}
			// An empty number passes and is sent as "", so the phone is optional. Any non-empty
			// value must be exactly 11 digits once the dashes are removed.
			if (telPhone.length() > 0 && telPhone.length() != 11)
			{
				ToastUtils.ToastShort(getContext(), R.string.wrong_phone_number);
			}
			else
			{
				// The position comes from the post label, which holds either the server's
				// positionName or the text typed last.
				HttpTaskManager.startStringRequest(DataRequestUtils.applyCardForFree(TAG, token, post.getText().toString().trim(), telPhone, 1),
						JsonParserFactory.parseBaseModel(ImprintCardNewModel.class), new IResultReceiver()
				{


					@Override
					public void onReceiveResult(int resultCode, Object resultData)
					{
						if (resultCode == 200)
						{
							ImprintCardNewModel imprintCardModel = (ImprintCardNewModel)resultData;
							if (imprintCardModel != null && imprintCardModel.getState() == 1)
							{// 申请成功
								ToastUtils.ToastShort(getContext(), getString(R.string.print_card_request_access));
								// Sends the refresh_card_apply_status local broadcast before
								// finishing, so any receiver registered for that action can
								// update.
								LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_card_apply_status"));
								getActivity().finish();
							}
							else if (imprintCardModel != null && imprintCardModel.getState() == -1)
							{
								// 请求返回码为-1，登录失效
								LoginActivity.startActivity(getActivity());
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), imprintCardModel.getErrorMsg());
							}
						}
						else
						{
							// On a non-200 result, resultData is either null or an error message
							// string, and the string is cast directly for the toast.
							if (resultData == null)
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});
			}
		}
	}

	@Override
	public String getReqestTag()
	{
		return TAG;
	}

	@Override
	public void onResume()
	{
		super.onResume();


	}



}
