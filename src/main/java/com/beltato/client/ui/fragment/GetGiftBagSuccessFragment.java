/*
 * Shows a successful gift-bag claim. It colours fixed parts of the card text while binding views,
 * then fetches the claim details under a progress dialog. The dialog lives in the shared
 * Global.progressDialog field, so it can be closed from two places: the result callback on any
 * outcome, and onDestroy if the fragment goes away first. A state 1 reply fills the receiver,
 * phone, address, time and description views. State -1 opens login, and a failed request shows a
 * toast.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.beltato.client.model.GainGiftBagInfoDtoModel;
import com.beltato.client.model.GainGiftBagShowDataModel;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class GetGiftBagSuccessFragment extends BaseFragment {
	public static final String TAG = GetGiftBagSuccessFragment.class
			.getSimpleName();

	private TitleBar mTitleBar;

	private TextView tvReceiver;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvGetTime;
	private TextView tvSendInstructions;
	private TextView tvGiftDesc;
	private TextView send_card_content;

	/**
	 * The bundle becomes the fragment arguments, but nothing shown here reads them back.
	 */
	public static GetGiftBagSuccessFragment newInstance(Bundle bundle) {
		GetGiftBagSuccessFragment fragment = new GetGiftBagSuccessFragment();
		fragment.setArguments(bundle);
		LogUtils.d(TAG, "newInstance");
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_get_gift_bag_success,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.d(TAG, "onViewCreated");
		// The views must be bound before initParams runs, because the callback writes into them.
		initView(view);
		initListener();
		initParams();
	}

	private void initParams() {
		// getActivity() is the dialog and toast context, so it must be non-null here; it is while
		// onViewCreated runs.
		startGainGiftBagShowRequest(getActivity());

	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.loveliness_doctor,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		tvReceiver = (TextView) view.findViewById(R.id.tv_receiver);
		tvTel = (TextView) view.findViewById(R.id.tv_tel);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvGetTime = (TextView) view.findViewById(R.id.tv_get_time);
		tvSendInstructions = (TextView) view
				.findViewById(R.id.tv_send_instructions);
		tvGiftDesc = (TextView) view.findViewById(R.id.tv_gift_desc);
		send_card_content = (TextView) view
				.findViewById(R.id.tv_send_card_content);
		// Highlight two fixed ranges of the card text in red
		SpannableString spanText = new SpannableString(send_card_content
				.getText().toString());
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#fb3941")),
				7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#fb3941")),
				14, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		send_card_content.setText(spanText);

	}

	protected void initListener() {

	}

	/**
	 * Finishes the host activity on the back button. The host must be a GiftBagActivity, or the
	 * cast throws; a detached fragment only logs.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GiftBagActivity activity = (GiftBagActivity) getActivity();
			if (null == activity) {
				LogUtils.d(TAG, "msgActivity == null!!!!");
			} else {
				activity.finish();
			}

		}
	};

	private void startGainGiftBagShowRequest(final Context context) {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		LogUtils.d(TAG, "startGainGiftBagShowRequest");
		// The dialog has no title, an indeterminate spinner, and can be cancelled by the user.
		// Storing it in Global replaces any dialog reference kept there before.
		Global.progressDialog = ProgressDialog.show(context, null,
				context.getString(R.string.discovery_giftbag_show), true, true);
		HttpTaskManager.startStringRequest(DataRequestUtils
				.getGainGiftBagShowRequestParam(TAG, token), JsonParserFactory
				.parseBaseModel(GainGiftBagShowDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						// The dialog is dismissed first, so it closes on success, failure and
						// unknown states alike.
						Global.progressDialog.dismiss();
						LogUtils.d(TAG, "startGainGiftBagShowRequest=>success");
						if (resultCode == 200) {

							GainGiftBagShowDataModel dataModel = (GainGiftBagShowDataModel) resultData;
							// Unlike the result code, the parsed model can still be null on a 200
							// result, so it is checked before its state is read.
							if (dataModel != null) {
								if (dataModel
										.getState() == 1) {
									// The nested DTO goes straight to showGiftBag, which has no
									// null checks, so a state 1 reply must include it.
									showGiftBag(dataModel.getGainGiftBagInfoDto());
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(getActivity());
								}
							}
						} else {
							// A null failure result gives the generic network error; anything else
							// is cast to String and shown as the message.
							if (resultData == null) {
								ToastUtils
										.ToastShort(context,
												R.string.network_error);

							} else {
								ToastUtils.ToastShort(context,
										(String) resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);

					}
				});

	}

	 /**
	  * Copies the DTO fields into the views as they are; both description views receive the same
	  * getDescription value.
	  */
	 public void showGiftBag(GainGiftBagInfoDtoModel model){
		 tvReceiver.setText(model.getContactPerson());
		 tvTel.setText(model.getPhoneNumber());
		 tvAddress.setText(model.getAddress());
		 tvGetTime.setText(model.getApplyTime());
		 tvSendInstructions.setText(model.getDescription());
		 tvGiftDesc.setText(model.getDescription());
	 }
	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
		HttpTaskManager.stop(TAG);
		// Covers a fragment destroyed before the response arrives, when the callback's dismiss has
		// not yet run.
		Global.dismissProgressDialog();
	}

	@Override
	public void onDestroyView() {
		LogUtils.d(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public String getReqestTag() {
		return null;
	}

}
