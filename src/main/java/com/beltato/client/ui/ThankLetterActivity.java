/*
 * Shows a ThankLetterFragment in R.id.fragment_thank_letter and lets callers swap other
 * BaseFragments into the same container. initView reuses the fragment it finds by tag, or creates
 * and adds one, then records it as mCurFragment. switchContent compares its target with
 * mCurFragment to decide whether any transaction is needed.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.ThankLetterFragment;
import com.beltato.client.util.IntentTools;

public class ThankLetterActivity extends BaseActivity {
	private static final String TAG = ThankLetterActivity.class.getSimpleName();
	private BaseFragment thankletterFragment;
	private BaseFragment mCurFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thank_letter);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		thankletterFragment = (BaseFragment) fm.findFragmentByTag(ThankLetterFragment.TAG);
		if (thankletterFragment == null) {
			thankletterFragment = new ThankLetterFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_thank_letter, thankletterFragment,
					ThankLetterFragment.TAG);
			ft.show(thankletterFragment);
			ft.commitAllowingStateLoss();
		}
		// mCurFragment is set on both the reused and the new path, so switchContent has a starting
		// point even after the activity is recreated.
		mCurFragment = thankletterFragment;
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Does nothing when to is already current. Otherwise it hides from and either adds to under
	 * its getReqestTag() tag or shows it if it was already added. Fragments are therefore kept
	 * alive and hidden rather than replaced. from is not checked against mCurFragment, so the
	 * caller must pass the one that is visible.
	 */
	public void switchContent(BaseFragment from, BaseFragment to) {
		if (mCurFragment != to) {
			mCurFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fragment_thank_letter, to,
						to.getReqestTag()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	public static void startActivity(Context context) {
		// A null context is ignored instead of starting anything.
		if (context != null) {
			context.startActivity(IntentTools.startThankLetterIntent(context));
		}
	}
}
