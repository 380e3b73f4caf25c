/*
 * Hosts the fast-consult list fragment in R.id.fragment_detail of its own layout, adding it once
 * and reusing the copy the fragment manager restores after recreation.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.FastConsultListFragment;

public class GrabBillActivity extends BaseActivity {

	private static final String TAG = GrabBillActivity.class.getSimpleName();
	
	private BaseFragment mFastConsultListFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grabbill);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// Reuses a restored instance under FastConsultListFragment.TAG, else adds a new one.
		FragmentManager fm = getSupportFragmentManager();
		mFastConsultListFragment = (BaseFragment) fm.findFragmentByTag(FastConsultListFragment.TAG);
		if (mFastConsultListFragment != null) {
			// Returning here keeps a second copy from being stacked over the restored one after
			// rotation or process recreation.
			return;
		}
		mFastConsultListFragment = new FastConsultListFragment();
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_detail, mFastConsultListFragment, FastConsultListFragment.TAG);
		
		// commitAllowingStateLoss lets the add go through even after state was saved, at the cost
		// of the add being lost if the activity is then restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
