/*
 * Hosts the "my" page fragment in a single container and adds it either shown or hidden, depending
 * on the launch source read from the intent. The fragment is tagged with AboutmeFragment.TAG, so
 * that after recreation initView finds the restored instance instead of adding a second one.
 * mCurFragment records which fragment is visible; switchContent hides the old fragment, shows or
 * adds the new one, and keeps that field in step with the transaction. parseIntent must run before
 * initView because the launch source decides the initial visibility.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;

/**
 * @desc:我的(fragment上用tag)
 */
public class AboutmeActivity extends  BaseActivity{

    private static final String TAG = AboutmeActivity.class.getSimpleName();

    public static final String LAUCHERFROM = "laucherfrom";

    /**
     * 当前显示的Fragment
     */
    private BaseFragment mCurFragment;
    /**
     * 我fragment
     */
    private BaseFragment mAboutmeFragment;
    /**
     * 启动来源，为0时直接显示我的页面，否则先隐藏
     */
    private int laucherFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        LogUtils.d(TAG, TAG + "----------onCreate()------------");
        parseIntent();
        initView();
        initListener();
    }


    private void parseIntent() {
        Bundle cacheBundle = getIntent().getExtras();

        if(cacheBundle!=null){
            // Stays 0 when the intent has no extras or lacks the key, which makes initView show
            // the page immediately.
            laucherFrom = cacheBundle.getInt("EXTRA_LAUNCHER_FROM");
        }

    }

    @Override
    protected void initView() {

        FragmentManager fm = getSupportFragmentManager();
        BaseFragment restored = (BaseFragment) fm.findFragmentByTag(AboutmeFragment.TAG);
        // For a restored instance, mCurFragment is set only when the fragment is visible. A
        // fragment restored hidden is therefore not current, and switchToAboutMeFragment will
        // still show it.
        if (restored != null) {
            mAboutmeFragment = restored;
            if (!restored.isHidden()) {
                mCurFragment = restored;
            }
            return;
        }

        mAboutmeFragment = new AboutmeFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_aboutus, mAboutmeFragment, AboutmeFragment.TAG);
        // For any non-zero source the fragment is added hidden, and mCurFragment stays null until
        // switchToAboutMeFragment is called; switchContent then has nothing to hide.
        if (laucherFrom != 0) {
            ft.hide(mAboutmeFragment);
            // commitAllowingStateLoss lets the transaction go through even after instance state
            // has been saved, at the cost that the change may be lost on restore.
            ft.commitAllowingStateLoss();
        } else {
            ft.show(mAboutmeFragment);
            ft.commitAllowingStateLoss();
            mCurFragment = mAboutmeFragment;
        }

    }

    @Override
    protected void initListener() {

    }

    public void switchContent(BaseFragment from, BaseFragment to) {
        // Switching to the fragment that is already current does nothing. mCurFragment is updated
        // before the commit, so later calls already see the new target.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (from != null) {
                transaction.hide(from);
            }
            // A fragment not yet added is added under its own request tag rather than
            // AboutmeFragment.TAG; a fragment already added is only shown.
            if (!to.isAdded()) {
                transaction
                        .add(R.id.fragment_aboutus, to, to.getReqestTag()).commitAllowingStateLoss();
            } else {
                transaction.show(to).commitAllowingStateLoss();
            }
        }
    }

    public void switchToAboutMeFragment() {
        switchContent(mCurFragment, mAboutmeFragment);
    }

    public BaseFragment getCurrentFragment(String tag){
		// Returns null when no fragment in this activity carries the given tag.
		BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
		return baseFragment;
	}
    /**
     * 启动
     * @param context
     */
    public static void startActivity(Context context, int  laucherFrom) {
        if(context != null) {
            context.startActivity(IntentTools.getAboutIntent(context, laucherFrom));
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i(TAG,TAG+"-------onSaveInstanceState(outState)-------------");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LogUtils.i(TAG,TAG+"-------onDestroy()-------------");
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG,TAG+"-------onResume()-------------");
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        LogUtils.i(TAG,TAG+"-------onPause()-------------");
    }

    @Override
    protected void onStop() {

        super.onStop();
        LogUtils.i(TAG,TAG+"-------onStop()-------------");
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    public int getLaucherFrom() {
        return laucherFrom;
    }


}
