/*
 * Hosts a single TenderCardFragment built from the extras of the launching intent. onCreate first
 * builds a fresh fragment from those extras. initView then either adopts a fragment the
 * FragmentManager already holds under TenderCardFragment.TAG, as after recreation, or adds the
 * fresh one to R.id.fragment_mycard.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.TenderCardFragment;

public class TenderCardActivity extends BaseActivity {

	private TenderCardFragment tenderCardFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender_card);
		// parsonIntent has to run before initView, because initView adds the fragment that
		// parsonIntent creates.
		parsonIntent();
		initView();
		initListener();
	}

	/**
	 * 得到上个界面传过来的数据 传给fragment
	 */
	private void parsonIntent() {
		Bundle cacheBundle = getIntent().getExtras();
		tenderCardFragment = TenderCardFragment.newInstance(cacheBundle);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		TenderCardFragment restored = (TenderCardFragment) fm.findFragmentByTag(TenderCardFragment.TAG);
		// When a fragment with this tag is already registered, adding another would put a second
		// copy in the container, so the newly built instance is dropped.
		if (restored != null) {
			tenderCardFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_mycard, tenderCardFragment, TenderCardFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {

	}

}
