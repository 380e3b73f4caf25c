/*
 * Hosts the fans incentive screen in a single container: on create it places a
 * FansIncentiveFragment there, and switchToActivityRuleFragment later adds a
 * FansActivityRuleFragment into the same container.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.FansActivityRuleFragment;
import com.beltato.client.ui.fragment.FansIncentiveFragment;
import com.beltato.client.util.IntentTools;
import com.tencent.android.tpush.XGPushManager;

public class FansIncentiveActivity extends BaseActivity {
    private static final String TAG = FansIncentiveActivity.class.getSimpleName();
    private BaseFragment mFansIncentiveFragment;
    private BaseFragment mFansActivityRuleFragment;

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
        // Reports the pause to the XG push SDK as the activity stopping.
        XGPushManager.onActivityStoped(this);
    }

    private void parseIntent() {}

    @Override
    protected void initView() {
        // Looking the fragment up by TAG first reuses one the fragment manager already holds, for
        // example after recreation, so it is not added twice.
        mFansIncentiveFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mFansIncentiveFragment == null) {
            mFansIncentiveFragment = FansIncentiveFragment.newInstance(null);
            addContent(R.id.fragment_base, mFansIncentiveFragment, TAG);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void startActivity(Context context) {
        // A null context is ignored rather than causing a failure.
        if (null == context) {
            return;
        }
        context.startActivity(IntentTools.getFansIncentiveIntent(context));
    }

    public void switchToActivityRuleFragment(Bundle bundle, String tag) {
        mFansActivityRuleFragment = FansActivityRuleFragment.newInstance(bundle);
        // Uses the caller's tag and the overload with an extra true flag, unlike the initial add.
        addContent(R.id.fragment_base, mFansActivityRuleFragment, tag, true);
    }
}
