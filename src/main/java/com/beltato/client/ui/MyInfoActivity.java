/*
 * Hosts MyInfoFragment in the fragment_myinfo container. The int extra "laucherfrom" is passed
 * both inside the bundle and through setLauncherFrom, on a new or a restored fragment. Pressing
 * back opens MainActivity with 4 and finishes this screen.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.MyInfoFragment;
import com.beltato.client.util.IntentTools;

/**
 * 
 * @ClassName: MyInfoActivity
 * @Description: 用户详情
 *
 */
public class MyInfoActivity extends BaseActivity {

	public static final String TAG = MyInfoActivity.class.getSimpleName();
	private MyInfoFragment mMyInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		parseIntent();
		initView();
		initListener();
	}

	private void parseIntent() {
		Bundle cacheBundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent; extras themselves are expected, as put by
		// IntentTools.startMyInfoActivity.
		int laucherFrom = cacheBundle.getInt("laucherfrom");
		mMyInfoFragment = MyInfoFragment.newInstance(cacheBundle);
		mMyInfoFragment.setLauncherFrom(laucherFrom);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		MyInfoFragment restored = (MyInfoFragment) fm.findFragmentByTag(MyInfoFragment.TAG);
		if (restored != null) {
			// A restored fragment gets the launch source again from the intent, and the instance
			// made in parseIntent is dropped.
			restored.setLauncherFrom(getIntent().getExtras().getInt("laucherfrom"));
			mMyInfoFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_myinfo, mMyInfoFragment, MyInfoFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always opens MainActivity with argument 4 before finishing. super.onKeyDown
			// still runs afterwards, and its result is returned.
			MainActivity.startActivity(getContext(), 4);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * @Title: startActivity
	 * @param context
	 * @param type
	 */
	public static void startActivity(Context context, int type) {
		// With a null context nothing is started; type goes into the intent through IntentTools.
		if (context != null) {
			context.startActivity(IntentTools.startMyInfoActivity(context, type));
		}
	}
	
}
