/*
 * Hosts one HotCardFragment built from the launch extras, and reuses the fragment the manager
 * restored under HotCardFragment.TAG when there is one.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.HotCardFragment;

public class HotCardActivity extends BaseActivity {

    private HotCardFragment mHotCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_card);
        // parsonIntent runs before initView because initView adds the fragment that parsonIntent
        // creates.
        parsonIntent();
        initView();
        initListener();
    }

    private void parsonIntent() {
        final Bundle cacheBundle = getIntent().getExtras();
        mHotCardFragment = HotCardFragment.newInstance(cacheBundle);
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        HotCardFragment restored = (HotCardFragment) fm.findFragmentByTag(HotCardFragment.TAG);
        // On recreation the freshly built fragment from parsonIntent is dropped, and the restored
        // one is kept with its own saved arguments.
        if (restored != null) {
            mHotCardFragment = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_hotcard, mHotCardFragment, HotCardFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

}
