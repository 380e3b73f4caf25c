/*
 * Hosts MyBenefitDetailFragment in the fragment_mybenefit_detail container. parseIntent reads from
 * the extras the maximum amount, the total benefit, the withdrawal data model and the doctor
 * model. It then picks the fragment, either the one restored under MyBenefitDetailFragment.TAG or
 * a new one built from the extras, and passes all four values through one setter. initView adds
 * the fragment only when the manager holds none under that tag.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.ShowWithdrawalDataModel;
import com.beltato.client.ui.fragment.MyBenefitDetailFragment;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;

/**
 * 
 * @ClassName: MyBenefitDetailActivity
 * @Description: 我的收益详情
 *
 */
public class MyBenefitDetailActivity extends BaseActivity{
	
	public static final String TAG = MyBenefitActivity.class.getSimpleName();
	private MyBenefitDetailFragment mMyBenefitDetailFragment;
	private DoctorModel doctorModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybenefitdetail);
		parseIntent();
		initView();
		initListener();
	}
	
	/**
	 * @param context
	 * @param maxMoney
	 * @param totalBenefit
	 * @param showWithdrawalDataModel
	 * @param doctorDto
	 */
	public static void startActivity(Context context,
			String maxMoney,String totalBenefit,
			ShowWithdrawalDataModel showWithdrawalDataModel,DoctorModel doctorDto) {
		if (context != null) {
			// With a null context nothing is started.
			context.startActivity(IntentTools.startMyBenefitDetailActivity(context, maxMoney, totalBenefit, showWithdrawalDataModel, doctorDto));
		}
	}
	
	private void parseIntent() {
		Bundle cacheBundle = this.getIntent().getExtras();
		// A missing "MAXMONEY" extra becomes "0", so the fragment never receives a null maximum.
		// "total_benefit" gets no such default and may reach the setter as null.
		String maxMoney = cacheBundle.getString("MAXMONEY")==null?"0":cacheBundle.getString("MAXMONEY");
		String totalBenefit = cacheBundle.getString("total_benefit");
		ShowWithdrawalDataModel  showWithdrawlDataModel = (ShowWithdrawalDataModel) cacheBundle.getSerializable("show_withdraw_datamode");
		doctorModel = (DoctorModel) cacheBundle.getSerializable("extar_doctormodel");
		LogUtils.d(TAG,TAG+"--------maxMoney="+maxMoney);
		// The fragment gets the whole bundle as arguments and the parsed values through the
		// setter. The setter runs before initView adds the fragment, or on the restored one.
		mMyBenefitDetailFragment = (MyBenefitDetailFragment) getSupportFragmentManager().findFragmentByTag(MyBenefitDetailFragment.TAG);
		// Reusing the restored instance keeps the setter acting on the fragment that is actually
		// on screen. A fresh instance here would never be added, because initView returns early
		// when the tag exists.
		if (mMyBenefitDetailFragment == null) {
			mMyBenefitDetailFragment = MyBenefitDetailFragment.newInstance(cacheBundle);
		}
		mMyBenefitDetailFragment.setMaxMoneyAndTotalBenefit(maxMoney, totalBenefit, showWithdrawlDataModel, doctorModel);
	}
	
	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// When this returns, mMyBenefitDetailFragment is that same tagged instance, already
		// updated in parseIntent.
		if (fm.findFragmentByTag(MyBenefitDetailFragment.TAG) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Only reached on a first start, with the new instance created in parseIntent.
		ft.add(R.id.fragment_mybenefit_detail, mMyBenefitDetailFragment, MyBenefitDetailFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {
		
	}

}
