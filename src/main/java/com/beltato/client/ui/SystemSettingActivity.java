/*
 * Hosts the SystemSettingFragment in the fragment_base container of activity_base, building it
 * from the intent extras or reusing one already registered under this activity's TAG. onCreate
 * parses the intent after initView and initListener, which are empty here, so the fragment is
 * added last. The launch helper passes a DoctorModel and a launcher code to IntentTools.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.SystemSettingFragment;
import com.beltato.client.util.IntentTools;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SystemSettingActivity.class.getSimpleName();

    private BaseFragment mQuickChrasesFragment;

    private BaseFragment mEditQuickChrasesFragment;

    /**
     * Extras from the launching intent, passed to the fragment when a new one is made.
     */
    private Bundle cacheBundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initView();
        initListener();
        parseIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void parseIntent() {
        cacheBundle = getIntent().getExtras();
        // Holds the SystemSettingFragment, added to fragment_base under this activity's TAG
        // unless a restored one is found there.
        mQuickChrasesFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mQuickChrasesFragment == null) {
            mQuickChrasesFragment = SystemSettingFragment.newInstance(cacheBundle);
            addContent(R.id.fragment_base, mQuickChrasesFragment, TAG);
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public static void startActivity(Context context, DoctorModel doctorDto, int launcherFrom) {
        // The doctor record and the launcherFrom value go to IntentTools, which builds the
        // launching intent.
        context.startActivity(IntentTools.startSystemSettingActivity(context, doctorDto, launcherFrom));
    }

    @Override
    public void onClick(View v) {

    }
}
