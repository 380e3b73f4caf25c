/*
 * Hosts EvaluateFragment in the activity_base container and hands it the launch intent's extras.
 * parseIntent always builds a new fragment first. initView then reuses a fragment already
 * registered under EvaluateFragment.TAG, for example after the activity is recreated, instead of
 * adding a second copy.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.EvaluateFragment;
import com.beltato.client.util.IntentTools;

public class EvaluateActivity extends BaseActivity {
    private static final String TAG = EvaluateActivity.class.getSimpleName();
    private BaseFragment mEvaluteFragment;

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

    /**
     * 解析从上一个页面传递过来的解析
     */
    private void parseIntent() {
        Bundle cacheBundle = getIntent().getExtras();
        mEvaluteFragment = EvaluateFragment.newInstance(cacheBundle);
    }

    @Override
    protected void initView() {
        // 初始化fragment
        FragmentManager fm = getSupportFragmentManager();
        // If a fragment with this tag already exists, it replaces the one parseIntent just built,
        // and the new one is never attached.
        BaseFragment restored = (BaseFragment) fm.findFragmentByTag(EvaluateFragment.TAG);
        if (restored != null) {
            mEvaluteFragment = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_base, mEvaluteFragment, EvaluateFragment.TAG);
        // commitAllowingStateLoss lets the add proceed even after the state has been saved, though
        // the add can then be lost on restore.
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
     * A null context does nothing.
     */
    public static void startActivity(Context context, Bundle bundle) {
        if (context != null) {
            context.startActivity(IntentTools.getEvaluateIntent(context, bundle));
        }
    }

}
