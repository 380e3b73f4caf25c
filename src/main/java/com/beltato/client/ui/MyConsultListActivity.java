/*
 * Hosts MyConsultListFragment, built from the intent extras, in the fragment_myconsult container.
 * mCurFragment records which BaseFragment is on screen, so switchContent can swap fragments in the
 * same container. It does so by hiding one fragment and either adding or showing the other.
 * initView calls parseIntent itself before touching the FragmentManager.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.MyConsultListFragment;
import com.beltato.client.util.IntentTools;

/**
 * 
 * @ClassName: MyConsultListActivity
 * @Description: 我的问诊
 *
 */
public class MyConsultListActivity extends BaseActivity {
	
	private static final String TAG = MyConsultListActivity.class.getSimpleName();
	
	/**
	 * Holds the fragment currently on screen. switchContent compares the target against it and
	 * updates it before committing.
	 */
	private BaseFragment mCurFragment;
	private BaseFragment mMyConsultListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconsult);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// parseIntent must run first so mMyConsultListFragment is non-null for the add branch. On
		// recreation the new instance is discarded in favour of the restored one.
		parseIntent();
		FragmentManager fm = getSupportFragmentManager();
		BaseFragment restored = (BaseFragment) fm.findFragmentByTag(MyConsultListFragment.TAG);
		if (restored != null) {
			mMyConsultListFragment = restored;
		} else {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_myconsult, mMyConsultListFragment, MyConsultListFragment.TAG);
			// Calling show after add makes the fragment visible even if it was hidden earlier.
			ft.show(mMyConsultListFragment);
			ft.commitAllowingStateLoss();
		}
		// Whichever branch ran, the list fragment starts out as the current one.
		mCurFragment = mMyConsultListFragment;
	}

	@Override
	protected void initListener() {
		
	}
	
	/**
	 * 
	 * @Title: switchContent
	 * @Description: 切换fragment
	 * @param from
	 * @param to
	 */
    public void switchContent(BaseFragment from, BaseFragment to) {
        // Switching to the fragment already current does nothing and creates no transaction.
        if (mCurFragment != to) {
	        mCurFragment = to;
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        // A fragment not yet added goes into the same container under its own getReqestTag();
	        // later switches to it only show it. The from argument is what gets hidden, so callers
	        // should pass the fragment now on screen.
	        if (!to.isAdded()) {// 先判断是否被add过
	            transaction.hide(from).add(R.id.fragment_myconsult, to, to.getReqestTag()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
	        } else {
	            transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
	        }
        }
    }
    /**
     * 
     * @Title: startActivity
     * @param context
     * @param launchType
     */
    public static void startActivity(Context context, String launchType) {
		// With a null context nothing is started; launchType is packed into the intent by
		// IntentTools.
		if (context != null) {
			context.startActivity(IntentTools.startMyConsultListIntent(context, launchType));
		}
	}
    
    private void parseIntent() {
    	Bundle cacheBundle = this.getIntent().getExtras();
    	mMyConsultListFragment = MyConsultListFragment.newInstance(cacheBundle);
    }
}
