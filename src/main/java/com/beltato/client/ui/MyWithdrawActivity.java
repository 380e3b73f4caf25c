/*
 * Hosts MyWithdrawFragment, built from the intent extras by getNewInstance, in the
 * fragment_withdraw container. initView adopts a fragment already held under
 * MyWithdrawFragment.TAG, otherwise it adds the new one. onCreate calls parseIntent and initView
 * only.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.MyWithdrawFragment;
import com.beltato.client.util.IntentTools;

public class MyWithdrawActivity extends BaseActivity {
	public static final String TAG = MyWithdrawActivity.class.getSimpleName();
	private MyWithdrawFragment myWithdrawFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		parseIntent();
		initView();
	}
	
	private void parseIntent() {
		Bundle cacheBundle = this.getIntent().getExtras();
		myWithdrawFragment = MyWithdrawFragment.getNewInstance(cacheBundle);
	}
	
	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		MyWithdrawFragment restored = (MyWithdrawFragment) fm.findFragmentByTag(MyWithdrawFragment.TAG);
		// After recreation the restored fragment is kept, and the one built in parseIntent is
		// dropped.
		if (restored != null) {
			myWithdrawFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_withdraw, myWithdrawFragment, MyWithdrawFragment.TAG);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void initListener() {
		
	}
	
	public static void startActivity(Context context) {
		// With a null context nothing is started.
		if (context != null) {
			context.startActivity(IntentTools.startMyWithdrawActivity(context));
		}
	}

}
