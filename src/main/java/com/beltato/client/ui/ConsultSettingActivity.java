/*
 * Hosts the consultation settings screen, whose content is a single ConsultSettingFragment.
 * onCreate first obtains that fragment, reusing one the fragment manager already holds under its
 * tag or creating one from the intent extras. It passes the fragment the launcher type from the
 * extras, then adds it to the container only if it is not already there. The back key is routed to
 * the fragment while it reports modified text.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.ConsultSettingFragment;
import com.beltato.client.util.IntentTools;

/**
 * 咨询设置主节点
 */
public class ConsultSettingActivity extends BaseActivity {

	public static final String TAG = ConsultSettingActivity.class
			.getSimpleName();

	private ConsultSettingFragment mConsultSettingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultsetting);
		// parsonIntent must run before initView, which adds the fragment created here unless a
		// restored one was found.
		parsonIntent();
		initView();
		initListener();
	}

	/**
	 * The launcher type is reapplied on every creation, a restored fragment included; getInt gives
	 * 0 when the extra is absent.
	 */
	private void parsonIntent() {
		Bundle cacheBundle = getIntent().getExtras();
		mConsultSettingFragment = (ConsultSettingFragment) getSupportFragmentManager()
				.findFragmentByTag(ConsultSettingFragment.TAG);
		if (mConsultSettingFragment == null) {
			mConsultSettingFragment = ConsultSettingFragment
					.newInstance(cacheBundle);
		}
		int laucherFrom = cacheBundle.getInt("laucherfrom"); // 获取启动该activity的页面类型
		mConsultSettingFragment.setLauncherFrom(laucherFrom);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// A restored fragment is already attached, so adding it a second time is skipped.
		if (fm.findFragmentByTag(ConsultSettingFragment.TAG) != null) {
			return;
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_consultsetting, mConsultSettingFragment,
				ConsultSettingFragment.TAG);

		ft.commitAllowingStateLoss();

	}

	@Override
	protected void initListener() {

	}

	/**
	 * A null context does nothing; the intent itself is built by IntentTools with the launcher
	 * type.
	 */
	public static void startActivity(Context context, int laucherFrom) {
		if (context != null) {
			context.startActivity(IntentTools.startConsultSettingActivity(
					context, laucherFrom));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isKeyAction = false;
		// While the fragment has unsaved edits, back opens its save dialog and the key is consumed
		// instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mConsultSettingFragment.isModifyText()) {
			mConsultSettingFragment.saveConsultSettingDlg();
			isKeyAction = true;
		} else
			isKeyAction = super.onKeyDown(keyCode, event);

		return isKeyAction;
	}
}
