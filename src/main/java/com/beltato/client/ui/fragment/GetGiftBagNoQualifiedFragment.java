/*
 * Shows a gift-bag status screen: the layout is inflated, views are bound, and a status request is
 * sent with the stored token as soon as the view exists. The request's result callback is the only
 * path to the display code. A success with state 1 fills the receiver, phone and required-count
 * fields and colours parts of the card text. State -1 opens the login screen, and a failed request
 * shows a toast. Requests carry TAG, which onDestroy hands to HttpTaskManager.stop.
 */
package com.beltato.client.ui.fragment;

import android.content.res.Resources;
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
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.GainGiftBagStatusDataModel;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class GetGiftBagNoQualifiedFragment extends BaseFragment {
	public static final String TAG = GetGiftBagNoQualifiedFragment.class
			.getSimpleName();

	private TitleBar mTitleBar;

	private TextView tvReceiver;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvFans;
	private TextView send_card_content;
	/**
	 * Holds the parsed response of the last successful request; it is replaced on every 200
	 * result, whatever its state.
	 */
	private GainGiftBagStatusDataModel giftModel;
	/**
	 * Set in initView and read by showGiftBagInfo, so initView must run before any response is
	 * displayed.
	 */
	private Resources res;
	/**
	 * The bundle becomes the fragment arguments, but nothing shown here reads them back.
	 */
	public static GetGiftBagNoQualifiedFragment newInstance(Bundle bundle) {
		GetGiftBagNoQualifiedFragment fragment = new GetGiftBagNoQualifiedFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_get_giftbag_no_qualified,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and res are bound before initParams starts the request, so the result callback
		// finds them assigned.
		initView(view);
		initListener();
		initParams();
	}

	private void initParams() {
		startGainGiftBagStatusRequest();
	}

	private void initView(View view) {
		res = getActivity().getResources();
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.loveliness_doctor,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		tvReceiver = (TextView) view.findViewById(R.id.tv_receiver);
		tvTel = (TextView) view.findViewById(R.id.tv_tel);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvFans = (TextView) view.findViewById(R.id.tv_fans);
		send_card_content = (TextView) view
				.findViewById(R.id.tv_send_card_content);
	}

	protected void initListener() {

	}
	/**
	 * Finishes the host activity on the title bar's back button. The host must be a
	 * GiftBagActivity, or the cast throws; a detached fragment only logs.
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

	/**
	 * Contact and phone are set only when non-null, so the layout's own text stays otherwise. The
	 * address is always cleared.
	 */
	public void showGiftBagInfo(GainGiftBagStatusDataModel giftModel) {
		if(giftModel.getContactPerson() != null){
			tvReceiver.setText(giftModel.getContactPerson());
		}
		
		if(giftModel.getPhoneNumber() != null ){
			tvTel.setText(giftModel.getPhoneNumber());
		}
		// The count fills the "#number#" placeholder in the template; with a need number of 5,
		// each "#number#" becomes "5".
		tvFans.setText(res.getString(R.string.discovery_giftbag_fans).replace("#number#", String.valueOf(giftModel.getNeedNumber())));
		tvAddress.setText("");
		// Highlight two fixed ranges of the card text in red
		SpannableString spanText = new SpannableString(send_card_content.getText().toString());
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#fb3941")), 7, 10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#fb3941")), 14, 19,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
		send_card_content.setText(spanText);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops work tied to TAG, the same tag passed to the request builder below.
		HttpTaskManager.stop(TAG);
	}

	@Override
	public String getReqestTag() {
		return null;
	}

	public void startGainGiftBagStatusRequest() {
		// The token is read under the "EXTRA_TOKEN" key, and the log records only whether it is
		// set, never its value.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		LogUtils.d(TAG, "token  =================== " + (token != null ? "<set>" : "null"));
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getGainGiftBagStatusRequestParam(
						TAG, token),
				JsonParserFactory
						.parseBaseModel(GainGiftBagStatusDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						// Only state 1 and state -1 are acted on. Any other state on a 200 result
						// stores the model and changes nothing on screen.
						if (resultCode == 200) {
							giftModel = (GainGiftBagStatusDataModel) resultData;
							if (giftModel.getState() == 1) 
							{
									showGiftBagInfo(giftModel);									
							} else if (giftModel.getState() == -1) 
							{
									LoginActivity
											.startActivity(getActivity());
							}
						} else {
							// On a failure, a null result means no message came back, so a generic
							// network error is shown. Otherwise the result is cast to String and
							// shown as the message.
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
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

}
