/*
 * Shows one FansListFragment in R.id.fragment_memberdetail and gives it the launch intent's extras
 * as its arguments. parsonIntent builds the fragment before initView runs. If the FragmentManager
 * already holds a fragment under FansListFragment.TAG after a restore, initView reuses it and adds
 * nothing. The static startActivity gets its intent from IntentTools.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.util.IntentTools;

/**
 * 会员详情
 */
public class MemberDetailActivity extends BaseActivity {

	public static final String TAG = MemberDetailActivity.class.getSimpleName();
	/**
	 * Built in parsonIntent, then replaced in initView by the restored fragment when there is one.
	 */
	private FansListFragment mFansListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberdetail);
		parsonIntent();
		initView();
		initListener();
	}

	private void parsonIntent(){
		Bundle cacheBundle = getIntent().getExtras();
		// The extras are handed over whole; they are null when the launch intent carries none.
		mFansListFragment = FansListFragment.newInstance(cacheBundle);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// Looking up by tag keeps a re-created activity from adding a duplicate on top of the
		// restored fragment.
		FansListFragment restored = (FansListFragment) fm.findFragmentByTag(FansListFragment.TAG);
		if (restored != null) {
			mFansListFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_memberdetail, mFansListFragment, FansListFragment.TAG);
		// commitAllowingStateLoss lets the add go through even after state has been saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {

	}

	/***
	 * 跳转到该页面
	 * @param context
	 */
	public static void startActivity(Context context) {
		// A null context is ignored and nothing is started.
		if (context != null) {
			context.startActivity(IntentTools.startMemberDetailActivity(context));
		}
	}
}
