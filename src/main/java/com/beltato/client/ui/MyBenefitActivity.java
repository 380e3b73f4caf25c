/*
 * Hosts a single MyBenefitFragment in the fragment_mybenefit container. parseIntent runs first: it
 * reads the DoctorModel from the "extar_doctormodel" extra, builds a fragment from the whole
 * extras bundle and hands it the model. initView then either adopts a fragment the FragmentManager
 * already holds under MyBenefitFragment.TAG, giving it the model again, or adds the new one.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.ui.fragment.MyBenefitFragment;
import com.beltato.client.util.IntentTools;

/**
 * 
 * @ClassName: MyBenefitActivity
 * @Description: 我的收益
 *
 */
public class MyBenefitActivity extends BaseActivity{
	
	public static final String TAG = MyBenefitActivity.class.getSimpleName();
	private MyBenefitFragment mybenefitFragment;
	private DoctorModel doctorDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybenefit);
		parseIntent();
		initView();
		initListener();
	}
	
	/**
	 * @param context
	 * @param doctorDto 
	 */
	public static void startActivity(Context context,DoctorModel doctorDto) {
		// With a null context nothing is started.
		if (context != null) {
			context.startActivity(IntentTools.startMyBenefitActivity(context,doctorDto));
		}
	}
	
	private void parseIntent() {
		// Extras are expected, as put by IntentTools.startMyBenefitActivity; the model is read
		// before the fragment is built so the setter can receive it.
		Bundle cacheBundle = this.getIntent().getExtras();
		doctorDto=(DoctorModel) cacheBundle.getSerializable("extar_doctormodel");
		mybenefitFragment = MyBenefitFragment.newInstance(cacheBundle);
		mybenefitFragment.setDoctorModel(doctorDto);
	}
	
	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the manager already holds the fragment under this tag. The instance
		// made in parseIntent is then dropped, and the restored one gets the model instead.
		MyBenefitFragment restored = (MyBenefitFragment) fm.findFragmentByTag(MyBenefitFragment.TAG);
		if (restored != null) {
			mybenefitFragment = restored;
			mybenefitFragment.setDoctorModel(doctorDto);
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_mybenefit, mybenefitFragment, MyBenefitFragment.TAG);
		// Committing with state loss allowed avoids an exception if state was already saved, at
		// the cost of possibly losing this add.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {
		
	}

}
