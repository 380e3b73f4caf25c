/*
 * Shows the dynamic notice editor by placing an EditNoticeFragment in the dynamic_fragment
 * container with a fade transition.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.EditNoticeFragment;

public class DynamicNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_notice);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// When the fragment already exists under its tag, as after recreation, nothing is added
		// again.
		if (fm.findFragmentByTag(EditNoticeFragment.TAG) != null) {
			return;
		}

		FragmentTransaction ft = fm
				.beginTransaction();
		ft.replace(R.id.dynamic_fragment, new EditNoticeFragment(),
				EditNoticeFragment.TAG)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	@Override
	protected void initListener() {

	}

}
