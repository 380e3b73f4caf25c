/*
 * Opens either the advice fragment or the leave-message fragment in one container, chosen by the
 * "extra_launcher_fragment" value in the intent. Both kinds are added under AdviceFragment.TAG.
 * After recreation the restored fragment is found by that tag and reused, whichever kind it is.
 * The static starters build the intent through IntentTools, either from a context or from a
 * fragment that expects a result.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.AdviceFragment;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.LeaveMessageFragment;
import com.beltato.client.util.IntentTools;

/**
 * @desc:反馈给小管家和添加评价
 */
public class AdviceAndLeaveMessgeActivity extends BaseActivity{

	private static final String TAG = AdviceAndLeaveMessgeActivity.class.getSimpleName();

	/**
	 * 要显示的Fragment类型
	 */
	public static final int ADVICE = 1;
	public static final int LEAVE_MESSAGE = 2;
	/**
	 * 当前显示的Fragment
	 */
	private BaseFragment mCurFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		parseIntent();
		initView();
		initListener();
	}
	 @Override
	public void onResume() {
		 super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	private void parseIntent() {
		
	}

	@Override
	protected void initView() {
		
			Bundle cacheBundle = getIntent().getExtras();
		// The whole bundle is passed to the chosen fragment's newInstance, so every extra the
		// caller supplies reaches it. The id defaults to 0 when the key is absent.
		int fragmentID = cacheBundle.getInt("extra_launcher_fragment",
				0);
		if(fragmentID == ADVICE){
		 	mCurFragment = AdviceFragment.newInstance(cacheBundle);

		}else if(fragmentID == LEAVE_MESSAGE){
			mCurFragment = LeaveMessageFragment.newInstance(cacheBundle);
		}
		FragmentManager fm = getSupportFragmentManager();
		BaseFragment restored = (BaseFragment) fm.findFragmentByTag(AdviceFragment.TAG);
		// The freshly built fragment is dropped in favour of the restored one, so recreation never
		// adds a second copy.
		if (restored != null) {
			mCurFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_base, mCurFragment, AdviceFragment.TAG);
		ft.commitAllowingStateLoss();

	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}


	/**
	 * 启动
	 * @param context
	 */
	public static void startActivity(Context context, Bundle bundle, int fragmentID) {
		if(context != null) {
			context.startActivity(IntentTools.getAdviceIntent(context, bundle, fragmentID));
		}
	}

	/**
	 * finish返回的启动形式
	 * @param frg
	 * @param bundle
	 */
	public static void startActivityForResult(Context context, Fragment frg, Bundle bundle, int fragmentID, int requestCode) {
		// Starting from the fragment sends the result to that fragment's onActivityResult. A null
		// fragment does nothing, and the context is used only to build the intent.
		if (frg != null) {
			frg.startActivityForResult(IntentTools.getAdviceIntent(context, bundle,fragmentID), requestCode);
		}
	}


}
