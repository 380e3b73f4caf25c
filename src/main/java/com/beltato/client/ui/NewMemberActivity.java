/*
 * Hosts a single NewMemberFragment in the fragment_newmember container. onCreate sets the layout,
 * builds a fresh fragment from the intent extras, and then initView either adopts the fragment the
 * FragmentManager already holds under NewMemberFragment.TAG or adds the fresh one. The order
 * matters, since initView needs mNewMemberFragment to be set by parsonIntent first.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.NewMemberFragment;
import com.beltato.client.util.IntentTools;

/**
 * 新增会员
 */
public class NewMemberActivity extends BaseActivity {

    public static final String TAG = NewMemberActivity.class.getSimpleName();

    private NewMemberFragment mNewMemberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember);
        parsonIntent();
        initView();
        initListener();
    }

    private void parsonIntent() {
        Bundle cacheBundle = getIntent().getExtras();
        // A new fragment is built on every create, even when a restored one will take its place in
        // initView.
        mNewMemberFragment = NewMemberFragment.newInstance(cacheBundle);

    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        NewMemberFragment restored = (NewMemberFragment) fm.findFragmentByTag(NewMemberFragment.TAG);
        if (restored != null) {
            mNewMemberFragment = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_newmember, mNewMemberFragment, NewMemberFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    public static void startActicity(Context context) {
        if (context != null) {
            context.startActivity(IntentTools.startNewMemberActivity(context));
        }
    }
}
