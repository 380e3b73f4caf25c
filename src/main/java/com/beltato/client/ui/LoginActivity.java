/*
 * Hosts the login and registration screens in the single container R.id.fragment_base and starts
 * with a LoginFragment. The switchTo methods put a fresh fragment into that container through the
 * inherited addContent or replaceContent helpers, and switchContent toggles two fragments with
 * hide and show. parseIntent stores the EXTRA_LAUNCHER_FROM extra, and initView adds the first
 * screen only when the container is empty. startActivity calls Global.quitAccount and
 * closeApplication before it opens login. startActivityFromLauncher opens login without either
 * call.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.ChangeDeviceFragment;
import com.beltato.client.ui.fragment.CheckVerifyCodeFragment;
import com.beltato.client.ui.fragment.LoginFragment;
import com.beltato.client.ui.fragment.Register1Fragment;
import com.beltato.client.ui.fragment.Register2Fragment;
import com.beltato.client.ui.fragment.SetPasswordFragment;
import com.beltato.client.util.IntentTools;

public class LoginActivity extends BaseActivity {

    /**
     * Passed as the third argument of addContent for the first login fragment, and used by
     * initView as the second tag it looks up on restore.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    private BaseFragment mLoginFragment;
    private BaseFragment mChangeDeviceFragment;
    private BaseFragment mCheckVerifyCodeFragment;
    private BaseFragment mSetPasswordFragment;
    private BaseFragment mRegister1Fragment;
    private BaseFragment mRegister2Fragment;
    /**
     * Keeps the value from the launch extras. Bundle.getInt gives 0 when the key is missing, and
     * the field stays 0 when the intent has no extras at all.
     */
    private int laucherFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        parseIntent();
        initView();
        initListener();
    }

    private void parseIntent() {
        Bundle cacheBundle = getIntent().getExtras();
        if (cacheBundle != null) {
            laucherFrom = cacheBundle.getInt("EXTRA_LAUNCHER_FROM");
        }
    }

    @Override
    protected void initView() {
        // A new LoginFragment is built on every create, even on a restore; it is only added below
        // when the container is empty.
        mLoginFragment = LoginFragment.newInstance(null);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragment_base) != null) {
            // Restored: the container already holds the login fragment or a later screen that
            // replaced it, so nothing is added; a restored login fragment is kept in the field.
            BaseFragment restored = (BaseFragment) fm.findFragmentByTag(LoginFragment.TAG);
            if (restored == null) {
                restored = (BaseFragment) fm.findFragmentByTag(TAG);
            }
            if (restored != null) {
                mLoginFragment = restored;
            }
            return;
        }
        addContent(R.id.fragment_base, mLoginFragment, TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Last target of switchContent. It starts null, so the first call always runs the transaction.
     */
    private BaseFragment mCurFragment;

    /**
     * Passing the current target again does nothing. Otherwise from is hidden, and to is either
     * added under to.getReqestTag() or, if it is already attached, simply shown, so its state is
     * kept and not rebuilt.
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fragment_base, to, to.getReqestTag()).commitAllowingStateLoss(); // 隐藏当前的fragment， add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Every switchTo method makes a new fragment instance and overwrites its field. The where
     * argument goes in the same position initView uses for the tag.
     */
    public void switchToLoginFragment(String where) {
        mLoginFragment = LoginFragment.newInstance(null);
        replaceContent(R.id.fragment_base, mLoginFragment, where);
    }

    /**
     * The fourth argument, Boolean.TRUE here and true in two methods below, is passed through to
     * the inherited helper as it stands.
     */
    public void switchToChangeDeviceFragment(String where) {
        mChangeDeviceFragment = ChangeDeviceFragment.newInstance(null);
        addContent(R.id.fragment_base, mChangeDeviceFragment, where, Boolean.TRUE);
    }

    public void switchToCheckVerifyCodeFrament(Bundle cacheBundle, String where) {
        mCheckVerifyCodeFragment = CheckVerifyCodeFragment.newInstance(cacheBundle);
        replaceContent(R.id.fragment_base, mCheckVerifyCodeFragment, where, true);
    }

    public void switchToSetPasswordFragment(String where) {
        mSetPasswordFragment = SetPasswordFragment.newInstance(null);
        replaceContent(R.id.fragment_base, mSetPasswordFragment, where);
    }

    public void switchToRegister1Fragment(Bundle cacheBundle, String where) {
        mRegister1Fragment = Register1Fragment.newInstance(cacheBundle);
        replaceContent(R.id.fragment_base, mRegister1Fragment, where, true);
    }

    public void switchToRegister2Fragment(Bundle cacheBundle, String where) {
        mRegister2Fragment = Register2Fragment.newInstance(cacheBundle);
        // Unlike Register1, this screen goes through addContent rather than replaceContent.
        addContent(R.id.fragment_base, mRegister2Fragment, where);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The account is cleared and closeApplication is called first; only after that is the login
     * intent started from the given context.
     */
    public static void startActivity(Context context) {
        Global.quitAccount();
        closeApplication();
        context.startActivity(IntentTools.getLoginIntent(context));
    }

    /**
     * Used on launcher entry: it opens login without clearing the account or closing other
     * screens.
     */
    public static void startActivityFromLauncher(Context context) {
        context.startActivity(IntentTools.getLoginIntent(context));
    }
}
