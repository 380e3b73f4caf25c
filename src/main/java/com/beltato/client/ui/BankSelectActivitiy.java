/*
 * Shows the bank picker fragment and feeds it a bank list whose source depends on which screen
 * opened it. The "TAG" extra names the caller. The account edit fragment passes a BankDtoDataModel
 * under BANKACCOUNTEDITBANKDATA, and the benefit detail fragment passes a ShowWithdrawalDataModel
 * under WITHDRAWBANKDATA. Both lists end up in the same setter, and the previously chosen bank
 * name comes from HAD_SELECT_BANK.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.BankDtoModel;
import com.beltato.client.model.ShowWithdrawalDataModel;
import com.beltato.client.ui.fragment.BankAccountEditFragment;
import com.beltato.client.ui.fragment.BankSelectFragment;
import com.beltato.client.ui.fragment.MyBenefitDetailFragment;

import java.util.ArrayList;

/**
 * @desc:选择银行
 */
public class BankSelectActivitiy extends BaseActivity{
	
	public static final String TAG = BankSelectActivitiy.class.getSimpleName();

	public static final String BANKDATA_KEY ="bankdata";
	
	/**BankAccountEditFragment获取的银行数据**/
	public static final String BANKACCOUNTEDITBANKDATA = "bankaccounteditbankdata";
	
	/**MyBenefitDetailFragment获取的银行数据**/
	public static final String WITHDRAWBANKDATA = "withdrawbankdata";
	
	/**已添加的银行**/
	public static final String HAD_SELECT_BANK = "have_select_bank";
	
	private BankSelectFragment mBankSelectFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankselect);
		parseIntent();
		initView();
		initListener();
	}
	
	private void parseIntent(){
		Bundle cacheBundle = getIntent().getExtras();
		String requestTAG = cacheBundle.getString("TAG");
		mBankSelectFragment = BankSelectFragment.newInstance(cacheBundle);
		// The caller tag is also stored on the fragment itself, next to the bank list and the
		// selected name.
		mBankSelectFragment.setRequestTAG(requestTAG);
		String hadSelectBank = cacheBundle.getString(HAD_SELECT_BANK);
		// Stays null for any other caller tag, and that null is then passed to setBankList.
		ArrayList<BankDtoModel> bankListData = null; 
		if(BankAccountEditFragment.TAG.equals(requestTAG)){
			BankDtoDataModel bankDtoDataModel = (BankDtoDataModel)cacheBundle.getSerializable(BANKACCOUNTEDITBANKDATA);
			bankListData = bankDtoDataModel.getBankDto();
		}else if(MyBenefitDetailFragment.TAG.equals(requestTAG)){
			ShowWithdrawalDataModel showWithdrawDataModel = (ShowWithdrawalDataModel)cacheBundle.getSerializable(WITHDRAWBANKDATA);
			bankListData = showWithdrawDataModel.getBankDto();
		}
		mBankSelectFragment.setSelectedName(hadSelectBank);
		mBankSelectFragment.setBankList(bankListData);
	}
	
	@Override
	protected void initView() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace is used rather than add. On recreation the restored picker in the container is
		// swapped for this newly built one with the current intent data, so the container never
		// holds two pickers.
		ft.replace(R.id.fragment_bankselect, mBankSelectFragment, BankSelectFragment.TAG);
		ft.commitAllowingStateLoss();
		
	}

	@Override
	protected void initListener() {
		
	}
}
