/*
 * Shows one doctor card page. It reads the card type from its arguments, picks the matching
 * background, then fetches the card for the stored token and fills the name, post, hospital,
 * detail and QR image views. The view fields are bound in onViewCreated before the request starts,
 * so the callback can fill them. The request tag combines TAG and the card type, and onDestroy
 * passes that same tag to HttpTaskManager.stop.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorCardDataModel;
import com.beltato.client.model.DoctorCardModel;
import com.beltato.client.system.ImageLoaderHelper;

/**
 * 我的名片中的一页：参数 mycard_type_key 为 1 显示招标函名片，2 显示通用热点函名片，内容为医生的名片信息。
 */
public class AllTypeCardFragment extends BaseFragment {

	public static final String TAG = AllTypeCardFragment.class.getSimpleName();

	private int mCardType;
	private TextView tvName;
	private TextView tvPost;
	private TextView tvHospital;
	private TextView tvDetail;
	private ImageView ivQrCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycard_alltype, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments the type defaults to 1. A missing key yields 0 from Bundle.getInt, and
		// any value other than 2 gets the tender background.
		mCardType = getArguments() != null ? getArguments().getInt("mycard_type_key") : 1;
		view.findViewById(R.id.fragment_mycard).setBackgroundResource(
				mCardType == 2 ? R.drawable.hot_card_case : R.drawable.tender_card_case);
		tvName = (TextView) view.findViewById(R.id.name);
		tvPost = (TextView) view.findViewById(R.id.post);
		tvHospital = (TextView) view.findViewById(R.id.hospital);
		tvDetail = (TextView) view.findViewById(R.id.detail);
		ivQrCode = (ImageView) view.findViewById(R.id.mycard);
		getMyCardRequest();
	}

	private void getMyCardRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyCradRequestParam(getReqestTag(), token),
				JsonParserFactory.parseBaseModel(DoctorCardDataModel.class), new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Ignores failed responses and responses that arrive after the fragment
						// has left its activity, since showCard needs getActivity for the image
						// loader.
						if (resultCode != 200 || getActivity() == null) {
							return;
						}
						DoctorCardDataModel dataModel = (DoctorCardDataModel) resultData;
						// Only state 1 with a card present updates the views; otherwise they keep
						// what the layout gave them.
						if (dataModel.getState() == 1 && dataModel.getDoctorCard() != null) {
							showCard(dataModel.getDoctorCard());
						}
					}
				});
	}

	private void showCard(DoctorCardModel card) {
		tvName.setText(card.getDoctorName());
		tvPost.setText(card.getPositionName());
		tvHospital.setText(card.getHospitalName());
		// An empty department or label becomes an empty string, so the separator always shows; for
		// example, department "A" with no label gives "A | ".
		tvDetail.setText((TextUtils.isEmpty(card.getDepartName()) ? "" : card.getDepartName()) + " | "
				+ (TextUtils.isEmpty(card.getDictinoaryLable()) ? "" : card.getDictinoaryLable()));
		ImageLoaderHelper.getInstance(getActivity()).displayImage(card.getRealQzCodeUrl(), ivQrCode);
	}

	@Override
	public String getReqestTag() {
		// The tag must be the same when the request starts and when it stops, so mCardType has to
		// be set before either uses it; onViewCreated sets it first.
		return TAG + mCardType;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpTaskManager.stop(getReqestTag());
	}
}
