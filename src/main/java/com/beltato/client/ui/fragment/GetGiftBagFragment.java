/*
 * Collects a receiver's name, phone number and address to claim a free gift card through two
 * chained requests. Tapping the get button validates the three fields and starts a status request
 * with the stored token. When that request returns state 1 and a gift bag id, a save-apply request
 * sends the id together with the entered details. A single progress dialog, opened by the status
 * request, stays up across both calls and is dismissed by whichever callback ends the chain. In
 * both calls, state -1 opens the login screen and any other non-success state shows the server's
 * error message.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.GainGiftBagStatusDataModel;
import com.beltato.client.model.GiftbagSaveApplyDataModel;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.view.ClearEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

public class GetGiftBagFragment extends BaseFragment {
	public static final String TAG = GetGiftBagFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private ClearEditText etReceiver, etTel, etAddress;
	private TextView tvGet;
	private TextView send_card_content;
	/**
	 * Copied from the input fields at click time; the save-apply request reads these copies, so
	 * edits made while the status request runs are not sent.
	 */
	private String receiver, address, tel;

	public static GetGiftBagFragment newInstance(Bundle bundle) {
		GetGiftBagFragment fragment = new GetGiftBagFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_get_gift_bag, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		// initParams reads send_card_content, so it must run after initView.
		initParams();
	}

	private void initParams() {

		// Colours characters 7–9 and 14–18 of the layout's text (end index exclusive). setSpan
		// throws IndexOutOfBoundsException if the text is shorter than 19 characters.
		SpannableString spanText = new SpannableString(send_card_content
				.getText().toString());
		spanText.setSpan(
				new ForegroundColorSpan(Color.parseColor("#fb3941")), 7, 10,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(
				new ForegroundColorSpan(Color.parseColor("#fb3941")), 14, 19,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		send_card_content.setText(spanText);

	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.loveliness_doctor,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		etReceiver = (ClearEditText) view.findViewById(R.id.et_receiver);
		etReceiver.setOpenVerify(false);
		etTel = (ClearEditText) view.findViewById(R.id.et_tel);
		etTel.setOpenVerify(false);
		etAddress = (ClearEditText) view.findViewById(R.id.et_address);
		etAddress.setOpenVerify(false);
		tvGet = (TextView) view.findViewById(R.id.tv_get);
		send_card_content = (TextView) view
				.findViewById(R.id.tv_send_card_content);
	}

	@Override
	public String getReqestTag() {
		return null;
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the host activity; if the fragment is already detached, it only logs.
			GiftBagActivity msgActivity = (GiftBagActivity) getActivity();
			if (msgActivity == null) {
				LogUtils.d(TAG, "msgActivity == null!!!!");
			} else {
				msgActivity.finish();
			}
		}
	};

	protected void initListener() {
		tvGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in the order receiver, phone, address, and only the first
				// empty one is reported.
				receiver = etReceiver.getText().toString();
				tel = etTel.getText().toString();
				address = etAddress.getText().toString();
				if (StringUtils.isEmpty(receiver)) {
					ToastUtils
							.ToastShort(getActivity(), R.string.receiver_not_null);
				} else if (StringUtils.isEmpty(tel)) {
					ToastUtils.ToastShort(getActivity(),R.string.tel_not_null);
				} else if (StringUtils.isEmpty(address)) {
					 ToastUtils.ToastShort(getActivity(),R.string.address_not_null);
				}else {
					startGainGiftBagStatusRequest();
				}

			}

			
		});

	}

	/**
	 * 领取免费赠送卡
	 */
	private void startGainGiftBagSaveApplyRequest(Context context,
			String giftBagId) {
		// The token is read again here rather than passed in from the status request.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils
				.getGainGiftBagSaveApplyRequestParam(TAG, token, giftBagId,
						tel, receiver, address),
				JsonParserFactory.parseBaseModel(GiftbagSaveApplyDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// This callback ends the chain, so it dismisses the dialog that
						// startGainGiftBagStatusRequest opened.
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							GiftbagSaveApplyDataModel dataModel = (GiftbagSaveApplyDataModel) resultData;
							// On state 1 the host switches to its success fragment and the
							// keyboard is hidden; -1 opens the login screen.
							if (null != dataModel && dataModel.getState()==1) {
								GiftBagActivity giftActivity = (GiftBagActivity) getActivity();
								giftActivity.switchToGetGiftBagSuccessFragment(dataModel);
								InputTools.HideKeyboard(etReceiver);
							} else if(dataModel.getState() ==-1){
								LoginActivity.startActivity(getActivity());
							}else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										dataModel.getErrorMsg());
							}
						} else {
							if (resultData == null) {
							    ToastUtils.ToastShort(getActivity(), R.string.network_error);
							} else {
							    ToastUtils.ToastShort(getActivity(), (String) resultData);
							}
						}
					}
				});
	}
	/**
	 * 请求领取礼物状态
	 */
	public void startGainGiftBagStatusRequest() {
		// The dialog is not dismissed when the save-apply request starts, so it stays visible
		// across both calls.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.discovery_giftbag_get), true,
				true);
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// the token itself is never written to the log
		LogUtils.d(TAG, "token  =================== " + (StringUtils.isEmpty(token) ? "empty" : "***"));
		HttpTaskManager
				.startStringRequest(
						DataRequestUtils.getGainGiftBagStatusRequestParam(TAG,
								token),
						JsonParserFactory
								.parseBaseModel(GainGiftBagStatusDataModel.class),
						new IResultReceiver() {
							@Override
							public void onReceiveResult(int resultCode,
									Object resultData) {
								if (resultCode == 200) {
									GainGiftBagStatusDataModel giftModel = (GainGiftBagStatusDataModel) resultData;
									// The chain continues only when the gift bag and its id are
									// both present. Otherwise the dialog closes with no message
									// shown.
									if (giftModel.getState() == 1) {
										if (giftModel.getGiftBagDto() != null&&giftModel.getGiftBagDto().getId()!=null) {
											startGainGiftBagSaveApplyRequest(
													getActivity(), giftModel
															.getGiftBagDto()
															.getId());
										}else {
											Global.progressDialog.dismiss();
										}
										
									} else if (giftModel.getState() == -1) {
										Global.progressDialog.dismiss();
										LoginActivity.startActivity(getActivity());
									}else{
										Global.progressDialog.dismiss();
										ToastUtils.ToastShort(getContext().getApplicationContext(),
												giftModel.getErrorMsg());
									}
								} else {
									Global.progressDialog.dismiss();
									if (resultData == null) {
									    ToastUtils.ToastShort(getActivity(), R.string.network_error);
									} else {
									    ToastUtils.ToastShort(getActivity(), (String) resultData);
									}
								}
							}
						});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any request still running under TAG, the tag both requests are built with, and
		// closes the shared dialog.
		HttpTaskManager.stop(TAG);
		Global.dismissProgressDialog();
	}
}
