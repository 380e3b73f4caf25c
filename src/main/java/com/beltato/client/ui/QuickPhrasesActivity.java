/*
 * Hosts the quick-phrase list and its edit screen in the shared fragment_base container of
 * activity_base. The list fragment is put in place while the intent is parsed. Two public switch
 * methods either replace the container with a fresh list or add the editor over it.
 * mCurrentFragment tracks whichever was shown last, and the saved extras in cacheBundle are reused
 * whenever a new list fragment is built.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.EditQuickChrasesFragment;
import com.beltato.client.ui.fragment.QuickChrasesFragment;
import com.beltato.client.util.IntentTools;

/**
 * 快捷短语设置、编辑、增加的Activity
 */

public class QuickPhrasesActivity extends BaseActivity {
    private static final String TAG = QuickPhrasesActivity.class.getSimpleName();

    private BaseFragment mQuickChrasesFragment;//快捷短语设置Fragment

    private BaseFragment mCurrentFragment;//显示的当前Fragment

    private BaseFragment mEditQuickChrasesFragment;//快捷短语编辑、增加的Fragment

    /**
     * Extras from the launching intent, kept so switchToSetQuickChrasesFragment can build a new
     * list fragment with the same arguments.
     */
    private Bundle cacheBundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        parseIntent();
        initView();
        initListener();
    }

    private void parseIntent() {
        cacheBundle = getIntent().getExtras();
        // Looks for a list fragment restored under this activity's TAG, the same tag used when it
        // is first added below.
        mQuickChrasesFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mQuickChrasesFragment == null) {
            mQuickChrasesFragment = QuickChrasesFragment.newInstance(cacheBundle);
            // The list fragment is added here during intent parsing (unless a restored one was
            // found above), so initView has nothing left to add.
            addContent(R.id.fragment_base, mQuickChrasesFragment, TAG);
        }
        mCurrentFragment = mQuickChrasesFragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 设置快捷短语
     *
     * @param tag 对应的标签
     */
    public void switchToSetQuickChrasesFragment(String tag) {
        mQuickChrasesFragment = QuickChrasesFragment.newInstance(cacheBundle);
        // Unlike parseIntent, this uses the caller's tag rather than TAG, so the tag passed in
        // decides how this fragment can later be found.
        replaceContent(R.id.fragment_base, mQuickChrasesFragment, tag);
        mCurrentFragment = mQuickChrasesFragment;
    }

    /**
     * 编辑，增加快捷短语
     *
     * @param tag    对应的标签
     * @param bundle 传递进来的参数
     */
    public void switchToEditQuickChrasesFragment(String tag, Bundle bundle) {
        mEditQuickChrasesFragment = EditQuickChrasesFragment.newInstance(bundle);
        addContent(R.id.fragment_base, mEditQuickChrasesFragment, tag, true);
        mCurrentFragment = mEditQuickChrasesFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public static void startActivity(Context context) {
        context.startActivity(IntentTools.startQuickChrasesActivity(context));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the activity only when the container currently shows the list
        // fragment; in every case the event is still passed on to the superclass.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_base) instanceof QuickChrasesFragment &&
                KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
