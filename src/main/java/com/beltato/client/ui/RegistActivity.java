/*
 * Runs a two-step registration screen by keeping both step fragments attached and toggling their
 * visibility. initView either adopts the two fragments the FragmentManager restored or adds fresh
 * ones, with step 1 shown and step 2 hidden, and mCurFragment records the visible one. The two
 * switchTo methods route through switchContent. The back key uses mCurFragment to step from 2 back
 * to 1, or from step 1 to open the login screen and close.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.Register1Fragment;
import com.beltato.client.ui.fragment.Register2Fragment;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;

/**
 * 注册界面，包含注册第一步Fragment和注册第二步Fragment
 */
public class RegistActivity extends BaseActivity {
    private static final String TAG = RegistActivity.class.getSimpleName();
    private BaseFragment mRegistFragment1;
    private BaseFragment mRegistFragment2;
    private BaseFragment mCurFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment restored1 = (BaseFragment) fm.findFragmentByTag(Register1Fragment.TAG);
        BaseFragment restored2 = (BaseFragment) fm.findFragmentByTag(Register2Fragment.TAG);
        // Both fragments must be found for the restored pair to be reused; the current one is
        // whichever is not hidden, so a hidden step 2 means step 1 is current.
        if (restored1 != null && restored2 != null) {
            mRegistFragment1 = restored1;
            mRegistFragment2 = restored2;
            mCurFragment = restored2.isHidden() ? restored1 : restored2;
            return;
        }
        mRegistFragment1 = new Register1Fragment();
        mRegistFragment2 = new Register2Fragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_regist1, mRegistFragment1, Register1Fragment.TAG);
        ft.add(R.id.fragment_regist2, mRegistFragment2, Register2Fragment.TAG);
        ft.show(mRegistFragment1);
        ft.hide(mRegistFragment2);
        ft.commitAllowingStateLoss();
        mCurFragment = mRegistFragment1;
    }

    /**
     * 设置当前的Fragment
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        // Switching to the fragment that is already current does nothing, so repeated calls commit
        // no transaction.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment not yet added is placed in fragment_regist1 under its getReqestTag()
            // value while the old one is hidden; one already added is simply shown.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fragment_regist1, to, to.getReqestTag()).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 按标签获取Fragment
     */
    public BaseFragment getCurrentFragment(String tag) {
        // Looks the fragment up by tag in the FragmentManager rather than using mCurFragment, so
        // it returns null when nothing is attached under that tag.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(
                tag);
    }

    @Override
    protected void initListener() {
    }

    private Fragment getCurrentFragment() {
        // Returns the tracked fragment rather than a FragmentManager lookup, so it reflects the
        // last switchContent call.
        return mCurFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks the event's key code rather than keyCode; both handled branches return true so
        // the default back handling does not also run.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof Register1Fragment) {
                LoginActivity.startActivity(RegistActivity.this);
                RegistActivity.this.finish();
                LogUtils.d(TAG, "onKeyDown ================ Register1Fragment ");
                return true;
            } else if (fragment instanceof Register2Fragment) {
                switchToRegister1Fragment();
                LogUtils.d(TAG, "onKeyDown ================ Register2Fragment ");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void startActivity(Context context) {
        context.startActivity(IntentTools.getRegistIntent(context));
    }

    public void switchToRegister1Fragment() {
        switchContent(mCurFragment, mRegistFragment1);
    }


    public void switchToRegister2Fragment() {
        switchContent(mCurFragment, mRegistFragment2);
    }

}
