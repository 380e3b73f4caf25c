/*
 * Shows the page after a bank card is bound. It reads a doctor model and a bank model from the
 * launching intent's extras and fills in the bank name, account holder name, holder avatar and
 * formatted account number, and a button leads to the edit screen. onCreate runs initView,
 * initData and initListener in that order. initData writes into the views that initView looks up,
 * and the listener reuses the two models that initData stored in fields.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.BankInfoDtoModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.StringUtils;

/**
 * 银行卡绑定成功页面
 */
public class BindingCardSuccessActivity extends BaseActivity {

	private static final String TAG = BindingCardSuccessActivity.class.getSimpleName();
	
	private DoctorModel doctorModel;
	private BankDtoDataModel bankDtoDataModel; 
	
	private TitleBar mTitleBar;
	private TextView banding_my_card_tv;	//添加银行卡及修改
	private TextView bank_name_tv;		//银行名称
	private ImageView bank_owener_header_image; //开户人头像
	private TextView bank_owener_name;  //开户人姓名
	private TextView bank_account_no;  //银行账号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_success);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWithRightText(R.string.aboutus_bank, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		
		banding_my_card_tv = (TextView) findViewById(R.id.banding_my_card_tv);
		bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
		bank_owener_header_image = (ImageView) findViewById(R.id.bank_owener_header_image);
		bank_owener_name = (TextView) findViewById(R.id.bank_owener_name);
		bank_account_no = (TextView) findViewById(R.id.bank_account_no);
	}
	
	private void initData() {
		// The extra keys must match, character for character, the keys the launching intent
		// writes. If the bank extra is missing, the block below is skipped and every bank view
		// keeps its layout default.
		doctorModel = (DoctorModel)getIntent().getExtras().getSerializable("extar_doctormodel");
		bankDtoDataModel = (BankDtoDataModel)getIntent().getExtras().getSerializable("extar_bankdtodatamodel");
		if (bankDtoDataModel != null) {
			BankInfoDtoModel bankInfoDtoModel = bankDtoDataModel.getBankInfo();
			ImageLoaderHelper.getInstance(this).displayImage(doctorModel.getRealHeadImage(), bank_owener_header_image, R.drawable.bank_owener_default_header);
			bank_name_tv.setText(bankInfoDtoModel.getBankName());
			bank_owener_name.setText(bankInfoDtoModel.getName());
			// A null or empty account number leaves the account view untouched instead of passing
			// it to StringUtils.dealWithBankNo for formatting.
			if (!TextUtils.isEmpty(bankInfoDtoModel.getAccountNo())) {
				bank_account_no.setText(StringUtils.dealWithBankNo(bankInfoDtoModel.getAccountNo()));
			}
		}
	}
	
	@Override
	protected void initListener() {
		banding_my_card_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same two models go to the edit screen so it starts from the card just bound.
				// finish() removes this page, so going back from the editor does not land here.
				BankAccountEditActivitiy.startActivity(BindingCardSuccessActivity.this, bankDtoDataModel, doctorModel);
				finish();
			}
		});
	}
	
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Only replaces the field. The views were filled once in initData, so a later call changes
	 * what the edit button passes on but not what is on screen.
	 */
	public void setBankDtoDataModel(BankDtoDataModel bankDtoDataModel) {
		this.bankDtoDataModel = bankDtoDataModel;
	}
	
	/**
	 * A null context is ignored and nothing is started.
	 */
	public static void startActivity(Context context, BankDtoDataModel bankDtoDataModel, DoctorModel doctorModel) {
		if (context != null) {
			context.startActivity(IntentTools.startBindingCardSuccessActivity(context, bankDtoDataModel, doctorModel));
		}
	}
}
