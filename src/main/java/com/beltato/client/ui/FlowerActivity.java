/*
 * Hosts a single flower gift fragment and can swap fragments inside the same container. The
 * fragment is added once and found again by its tag when the activity is recreated.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.FlowerFragment;
import com.beltato.client.util.IntentTools;

public class FlowerActivity extends BaseActivity {

	private static final String TAG = FlowerActivity.class.getSimpleName();

	private BaseFragment flowerFragment;// 鲜花礼物Fragment
	private BaseFragment mCurFragment; // 当前fragment

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_flower);

		initView();
		initListener();
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// Reuses a fragment already restored under its tag, so recreation never adds a second
		// copy.
		flowerFragment = (BaseFragment) fm.findFragmentByTag(FlowerFragment.TAG);
		if (flowerFragment == null) {
			flowerFragment = new FlowerFragment();// 鲜花礼物页面

			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_flower, flowerFragment, FlowerFragment.TAG);
			ft.show(flowerFragment);
			ft.commitAllowingStateLoss();
		}
		mCurFragment = flowerFragment;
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
		// Does nothing when the target is already current. Otherwise it hides from and either adds
		// to under its own request tag or shows it if already added.
		if (mCurFragment != to) {
			mCurFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { 
				transaction.hide(from).add(R.id.fragment_flower, to, to.getReqestTag()).commitAllowingStateLoss();

			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	public static void startActivity(Context context){
		// A null context is ignored.
		if(context != null){
			context.startActivity(IntentTools.startFlowerIntent(context));
		}
	}
}
