/*
 * Shows a NewMemberDetailFragment inside the fragment_newmemberdetail container. The layout is
 * set, a fragment is created from the intent extras, and initView adds it unless the
 * FragmentManager already holds one under NewMemberDetailFragment.TAG after recreation.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.NewMemberDetailFragment;
import com.beltato.client.util.IntentTools;

/**
 * 编辑新增会员
 */
public class NewMemberDetailActivity extends BaseActivity {

    public static final String TAG = NewMemberDetailActivity.class.getSimpleName();

    /**
     * Holds the hosted fragment: first the one built from the extras, then the restored instance
     * if initView finds one.
     */
    private NewMemberDetailFragment mNewMemberDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmemberdetail);
        parsonIntent();
        initView();
        initListener();
    }

    private void parsonIntent() {
        Bundle cacheBundle = getIntent().getExtras();
        mNewMemberDetailActivity = NewMemberDetailFragment.newInstance(cacheBundle);

    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        NewMemberDetailFragment restored = (NewMemberDetailFragment) fm.findFragmentByTag(NewMemberDetailFragment.TAG);
        // Returning here keeps a second copy from being stacked in the same container after the
        // activity is recreated.
        if (restored != null) {
            mNewMemberDetailActivity = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_newmemberdetail, mNewMemberDetailActivity, NewMemberDetailFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
    }

    public static void startActivity(Context context) {
        if (context != null) {
            context.startActivity(IntentTools.startNewMemberDetailActivity(context));
        }
    }
}
