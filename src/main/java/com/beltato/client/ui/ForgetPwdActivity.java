/*
 * Hosts the forgot-password fragment and lets callers swap fragments or look one up by tag. On
 * first creation it adds the fragment under its tag. After recreation the fragment manager's
 * existing copy is found by that tag and reused.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.ForgetPwdFragment;
import com.beltato.client.util.IntentTools;

public class ForgetPwdActivity extends BaseActivity {
	private static final String TAG = ForgetPwdActivity.class.getSimpleName();

	private BaseFragment forgetPwdFragment;
	private BaseFragment mCurFragment; // 当前fragment
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forgetpwd);
		
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		
		FragmentManager fm = getSupportFragmentManager();
		// Looking up by tag first keeps recreation from adding the fragment twice; either way it
		// becomes the current fragment.
		forgetPwdFragment = (BaseFragment) fm.findFragmentByTag(ForgetPwdFragment.TAG);
		if (forgetPwdFragment == null) {
			forgetPwdFragment = new ForgetPwdFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_forgetpwd, forgetPwdFragment, ForgetPwdFragment.TAG);
			ft.show(forgetPwdFragment);
			ft.commitAllowingStateLoss();
		}
		mCurFragment = forgetPwdFragment;
	}

	@Override
	protected void initListener() {
		
	}
	
	/**
	 * fragment切换
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(BaseFragment from, BaseFragment to) {
		// Skips the work when to is already current; a fragment not yet added is added under its
		// getReqestTag value, otherwise it is just shown, and from is hidden in both cases.
		if (mCurFragment != to) {
			mCurFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fragment_regist1, to, to.getReqestTag()).commitAllowingStateLoss();

			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * 查找Fragment
	 * @param tag
	 * @return
	 */
	public BaseFragment getCurrentFragment(String tag) {
		// Returns null when no fragment carries this tag; the cast assumes any match is a
		// BaseFragment.
		return (BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public static void startActivity(Context context){
		// Opens this screen with the intent built by IntentTools.
		context.startActivity(IntentTools.getForgetPwdIntent(context));
	}
	
}
