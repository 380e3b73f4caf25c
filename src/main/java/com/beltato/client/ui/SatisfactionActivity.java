/*
 * Shows a SatisfactionFragment in the fragment_satisfaction container and passes it the intent
 * extras with the extra_satisfaction string copied in. On recreation it reuses the fragment stored
 * under SatisfactionFragment.TAG instead of adding another.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.SatisfactionFragment;
import com.beltato.client.util.IntentTools;

public class SatisfactionActivity extends BaseActivity {

    private SatisfactionFragment mSatisfactionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);
        parseIntent();
        initView();
    }

    private void parseIntent() {
        // getStringExtra yields null when the key is absent, and that null is then stored under
        // the same key in the bundle handed to the fragment.
        String satisfaction = getIntent().getStringExtra("extra_satisfaction");
        Bundle cacheBundle = getIntent().getExtras();
        cacheBundle.putString("extra_satisfaction", satisfaction);
        mSatisfactionFragment = SatisfactionFragment.getNewInstance(cacheBundle);
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        SatisfactionFragment restored = (SatisfactionFragment) fm.findFragmentByTag(SatisfactionFragment.TAG);
        if (restored != null) {
            mSatisfactionFragment = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_satisfaction, mSatisfactionFragment, SatisfactionFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
    }

    /**
     * Null contexts are ignored; the satisfaction string goes to IntentTools, which builds the
     * launching intent.
     */
    public static void startActivity(Context context , String satisfaction) {
        if (context != null) {
            context.startActivity(IntentTools.startSatisfactionListActivity(context, satisfaction));
        }
    }
}
