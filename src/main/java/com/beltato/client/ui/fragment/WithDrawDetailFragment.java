/*
 * Shows the details of one withdrawal record on a single screen. The record must be passed in
 * through setDoctorWithdrawDto before the view is created, because onViewCreated first binds every
 * view in initView and then fills them in initData, which reads the record directly. initData
 * hands the status-dependent header and footer to setWithDrawState and the fee row to showWithFee.
 * It routes most text through getContent so empty values show as blank. The title bar's back
 * button finishes the hosting activity.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.DoctorWithdrawDto;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;

public class WithDrawDetailFragment extends BaseFragment {
	/**
	 * Serves both as the logging tag in onViewCreated and as the value returned by getReqestTag.
	 */
	public static final String TAG = WithDrawDetailFragment.class
			.getSimpleName();

	private TitleBar mTitleBar;

	private ImageView withdraw_detail_state_logo;

	private TextView withdraw_detail_state_text;

	private TextView withdraw_detail_money;

	private TextView withdraw_detail_counter_fee;

	private TextView withdraw_detail_doctor_name;

	private TextView withdraw_detail_bank_name;

	private TextView withdraw_detail_bank_number;

	private TextView withdraw_detail_transation_number;

	private TextView withdraw_detail_transfer_time;

	private TextView withdraw_detail_to_accout_time_title;

	private TextView withdraw_detail_to_accout_time;

	/**
	 * Holds the record being shown. This class reads it only from setDoctorWithdrawDto, never from
	 * the fragment arguments.
	 */
	private DoctorWithdrawDto mDoctorWithdrawDto;

	private LinearLayout bank_info_layout;

	/**
	 * Only stores the bundle as arguments. The record itself still has to be supplied through
	 * setDoctorWithdrawDto.
	 */
	public static WithDrawDetailFragment getNewInstance(Bundle bundle) {
		WithDrawDetailFragment withDrawDetailFragment = new WithDrawDetailFragment();
		withDrawDetailFragment.setArguments(bundle);
		return withDrawDetailFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_withdraw_detail, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.i(TAG, "------------------>"+savedInstanceState);
		// initView must run before initData, since initData writes into the view fields that
		// initView assigns.
		initView(view);
		initData();
		initListener();
	}

	private void initView(View view) {

		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.my_withdraw_record,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		withdraw_detail_state_logo = (ImageView) view
				.findViewById(R.id.withdraw_detail_state_logo);
		withdraw_detail_state_text = (TextView) view
				.findViewById(R.id.withdraw_detail_state_text);
		withdraw_detail_money = (TextView) view
				.findViewById(R.id.withdraw_detail_money);
		withdraw_detail_counter_fee = (TextView) view
				.findViewById(R.id.withdraw_detail_counter_fee);
		withdraw_detail_doctor_name = (TextView) view
				.findViewById(R.id.withdraw_detail_doctor_name);
		withdraw_detail_bank_name = (TextView) view
				.findViewById(R.id.withdraw_detail_bank_name);
		withdraw_detail_bank_number = (TextView) view
				.findViewById(R.id.withdraw_detail_bank_number);

		withdraw_detail_transation_number = (TextView) view
				.findViewById(R.id.withdraw_detail_transation_number);
		withdraw_detail_transfer_time = (TextView) view
				.findViewById(R.id.withdraw_detail_transfer_time);

		withdraw_detail_to_accout_time_title = (TextView) view
				.findViewById(R.id.withdraw_detail_to_accout_time_title);
		withdraw_detail_to_accout_time = (TextView) view
				.findViewById(R.id.withdraw_detail_to_accout_time);
		bank_info_layout = (LinearLayout) view
				.findViewById(R.id.bank_info_layout);
	}

	private void initData() {
		// Picks the state icon, the state text and the bottom title/content pair from the status
		// code, so the bottom row's meaning changes per status.
		setWithDrawState(mDoctorWithdrawDto.getStatus(),
				withdraw_detail_state_logo, withdraw_detail_state_text,
				withdraw_detail_to_accout_time_title,
				withdraw_detail_to_accout_time);

		withdraw_detail_money.setText(mDoctorWithdrawDto.getWithdMoney());

		showWithFee(mDoctorWithdrawDto, withdraw_detail_counter_fee);
		withdraw_detail_doctor_name.setText(getContent(mDoctorWithdrawDto
				.getDoctorName()));
		withdraw_detail_bank_name.setText(getContent(mDoctorWithdrawDto
				.getBankName()));
		withdraw_detail_bank_number.setText(StringUtils
				.dealWithBankNo(getContent(mDoctorWithdrawDto.getAccountNo())));
		// The bank section is shown only when both bank name and account number are non-empty. Its
		// texts are still set beforehand, so hiding it just removes already-filled rows.
		if (!TextUtils.isEmpty(mDoctorWithdrawDto.getBankName())
				&& !TextUtils.isEmpty(mDoctorWithdrawDto.getAccountNo())) {
			bank_info_layout.setVisibility(View.VISIBLE);
		} else {
			bank_info_layout.setVisibility(View.GONE);
		}
		withdraw_detail_transation_number.setText(getContent(mDoctorWithdrawDto
				.getTradeNo()));
		withdraw_detail_transfer_time.setText(getContent(mDoctorWithdrawDto
				.getCreatDate()));
	}

	private void initListener() {

	}

	/**
	 * Closes the whole hosting activity rather than popping this fragment from a back stack.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	/**
	 * 设置提现订单状态
	 * 
	 * @param status
	 * @param stateLogoImageView
	 * @param stateTextView
	 * @param bottomTitleTextView
	 * @param bottomContentTextView
	 */
	private void setWithDrawState(int status, ImageView stateLogoImageView,
			TextView stateTextView, TextView bottomTitleTextView,
			TextView bottomContentTextView) {
		// status:0、1、2处理中，3已付款，4付款失败
		if (0 == status || 1 == status || 2 == status) {
			// Statuses 0 to 2 count as in progress and show the expected arrival date. Only this
			// branch sets a text color, so the other branches keep the layout's color. A status
			// outside 0 to 4 matches no branch and leaves all four views as the layout defines
			// them.
			withdraw_detail_state_logo
					.setImageResource(R.drawable.withdraw_state_ing);
			stateTextView.setTextColor(getResources().getColor(
					R.color.top_tips_color_e73d43));
			stateTextView.setText(R.string.withdraw_status_ing);
			bottomTitleTextView.setText(R.string.expected_to_accout_time);
			bottomContentTextView.setText(getContent(mDoctorWithdrawDto
					.getExpectDate()));
		} else if (3 == status) {
			withdraw_detail_state_logo
					.setImageResource(R.drawable.withdraw_state_success);
			stateTextView.setText(R.string.withdraw_status_paid);
			bottomTitleTextView.setText(R.string.withdraw_made_time);
			bottomContentTextView.setText(getContent(mDoctorWithdrawDto
					.getPaymentTime()));
		} else if (4 == status) {
			withdraw_detail_state_logo
					.setImageResource(R.drawable.withdraw_state_fail);
			stateTextView.setText(R.string.withdraw_status_fail);
			bottomTitleTextView.setText(R.string.withdraw_fail_reason);
			bottomContentTextView.setText(getContent(mDoctorWithdrawDto
					.getDrawInfo()));
		}
	}

	/**
	 * 显示提现手续费
	 * 
	 * @param doctorWithdrawDto
	 * @param feeTextView
	 */
	private void showWithFee(DoctorWithdrawDto doctorWithdrawDto,
			TextView feeTextView) {
		// Decimal amounts such as "12.50" are accepted; an empty or unparseable amount hides the
		// fee row.
		double withdMoney;
		try {
			withdMoney = Double.parseDouble(doctorWithdrawDto.getWithdMoney());
		} catch (NumberFormatException e) {
			feeTextView.setVisibility(View.GONE);
			return;
		}
		// The row is shown only when the parsed amount is below getFee and the withdrawal has not
		// failed. For example, amount "12.50" with fee 20 and status 3 shows the withdraw_fee
		// label, then the value of getWithdFee, then the yuan suffix. Amount 50 with the same fee,
		// or any status of 4, hides it.
		if (withdMoney < doctorWithdrawDto.getFee()
				&& doctorWithdrawDto.getStatus() != 4) {
			String feeText = new StringBuilder(
					getString(R.string.withdraw_fee))
					.append(doctorWithdrawDto.getWithdFee())
					.append(getString(R.string.yuan)).toString();
			feeTextView.setVisibility(View.VISIBLE);
			feeTextView.setText(feeText);
		} else {
			feeTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps null or empty text to "", so setText never receives null.
	 */
	private String getContent(String content) {
		return TextUtils.isEmpty(content) ? "" : content;
	}

	/**
	 * Must be called before the view is created, because initData and setWithDrawState dereference
	 * this record.
	 */
	public void setDoctorWithdrawDto(DoctorWithdrawDto doctorWithdrawDto) {
		this.mDoctorWithdrawDto = doctorWithdrawDto;
	}

	/**
	 * Identifies this screen's requests by the simple class name held in TAG.
	 */
	@Override
	public String getReqestTag() {
		return TAG;
	}

}
