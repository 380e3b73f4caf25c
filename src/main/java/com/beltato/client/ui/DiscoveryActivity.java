/*
 * Hosts discovery content in fragments, starting with a DiscoveryListFragment that is reused from
 * the fragment manager by tag or else created and added. mCurFragment tracks which fragment is
 * showing. switchContent hides the current fragment and either adds or shows the target, so
 * fragments are hidden rather than removed between switches.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.DiscoveryListFragment;

public class DiscoveryActivity extends BaseActivity {
	private final static String TAG = DiscoveryActivity.class.getSimpleName();

	private BaseFragment mDiscoveryListFragment;

	private BaseFragment mInsuranceDetailzFragment;

	private BaseFragment mCurFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);

		initView();
		initListener();
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		mDiscoveryListFragment = (BaseFragment) fm.findFragmentByTag(DiscoveryListFragment.TAG);
		if (mDiscoveryListFragment == null) {
			mDiscoveryListFragment = new DiscoveryListFragment();

			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_discovery_list, mDiscoveryListFragment,
					DiscoveryListFragment.TAG);
			ft.show(mDiscoveryListFragment);
			ft.commitAllowingStateLoss();
		}
		// The list fragment becomes current in both the newly created and the restored case.
		mCurFragment = mDiscoveryListFragment;
	}

	@Override
	protected void initListener() {

	}

	/**
	 * 切换Fragment.
	 */
	public void switchContent(BaseFragment from, BaseFragment to) {
		// Switching to the fragment already showing does nothing. A fragment not yet added goes
		// into the fragment_msg_list container under its own request tag.
		if (mCurFragment != to) {
			mCurFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fragment_msg_list, to,
						to.getReqestTag()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Returns to the list from whichever fragment is current.
	 */
	public void switchToDiscoveryList() {
		switchContent(mCurFragment, mDiscoveryListFragment);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

}
