/*
 * Hosts the bank-account edit fragment and hands it the bank data and doctor data serialized into
 * the intent. parseIntent builds or reuses the fragment and must run before initView. initView
 * adds the fragment to the container only when no fragment with its tag exists yet.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.ui.fragment.BankAccountEditFragment;
import com.beltato.client.util.IntentTools;

/**
 * @desc:编辑银行账户
 */
public class BankAccountEditActivitiy extends BaseActivity{
	
	public static final String TAG = BankAccountEditActivitiy.class.getSimpleName();
	
	private BankAccountEditFragment mBankAccountEditFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankaccountedit);
		parseIntent();
		initView();
		initListener();
	}
	
	private void parseIntent(){
		Bundle cacheBundle = getIntent().getExtras();
		// These keys must match the ones the launching intent was filled with; a missing key
		// yields null models.
		BankDtoDataModel dataModel = (BankDtoDataModel) cacheBundle.getSerializable("extar_bankdtodatamodel");
		DoctorModel doctorModel = (DoctorModel) cacheBundle.getSerializable("extar_doctormodel");
		mBankAccountEditFragment = (BankAccountEditFragment) getSupportFragmentManager().findFragmentByTag(BankAccountEditFragment.TAG);
		// After recreation the restored fragment is reused. In both cases the two models from the
		// intent are set on it again, so it always holds the launch data.
		if (mBankAccountEditFragment == null) {
			mBankAccountEditFragment = BankAccountEditFragment.newInstance(cacheBundle);
		}
		mBankAccountEditFragment.setGlobal_bankDtoModel(dataModel);
		mBankAccountEditFragment.setDoctorModel(doctorModel);
	}
	
	@Override
	protected void initView() {

		FragmentManager fm = getSupportFragmentManager();
		// A restored fragment is already in the container, so it is not added again.
		if (fm.findFragmentByTag(BankAccountEditFragment.TAG) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_bankaccountedit, mBankAccountEditFragment, BankAccountEditFragment.TAG);
		ft.commitAllowingStateLoss();
		
	}

	@Override
	protected void initListener() {
		
	}
	/**
	 * 启动
	 * @param context
	 */
	public static void startActivity(Context context,BankDtoDataModel bankDtoDataModel, DoctorModel doctorDto) {
		if(context != null) {
			context.startActivity(IntentTools.startBankAccountEditActivity(context, bankDtoDataModel, doctorDto));
		}
	}
}
