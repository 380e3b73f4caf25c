/*
 * Shows one KindlyFeelingsFragment in R.id.fragment_kindly_feelings and hands it the launching
 * intent's extras as its arguments. onCreate runs parseIntent before initView. parseIntent builds
 * a fresh fragment, and initView then either adds it or, after a restore, switches the field to
 * the fragment the FragmentManager already holds under KindlyFeelingsFragment.TAG. The static
 * startActivity builds its launch intent through IntentTools.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.ui.fragment.KindlyFeelingsFragment;
import com.beltato.client.util.IntentTools;

public class KindlyFeelingsActivity extends BaseActivity {

    /**
     * Set to a new fragment in parseIntent, then replaced in initView by the restored instance
     * when one exists, so it always points at the fragment on screen.
     */
    private KindlyFeelingsFragment mKindlyFeelingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindly_feelings);
        // Has to run before initView, because initView adds mKindlyFeelingsFragment and would
        // otherwise receive null.
        parseIntent();
        initView();
        initListener();
    }

    private void parseIntent() {
        // The model may be null; MainActivity launches this screen with a null doctor model for
        // push type 11.
        DoctorModel doctorModel = (DoctorModel) getIntent().getSerializableExtra("extar_doctormodel");
        Bundle cacheBundle = getIntent().getExtras();
        // Written back under the same key, so the fragment reads the doctor model from its
        // arguments exactly as it was sent.
        cacheBundle.putSerializable("extar_doctormodel", doctorModel);
        mKindlyFeelingsFragment = KindlyFeelingsFragment.getNewInstance(cacheBundle);
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // Checking by tag first stops a re-created activity from stacking a second fragment over
        // the one the system restored.
        KindlyFeelingsFragment existing = (KindlyFeelingsFragment) fm.findFragmentByTag(KindlyFeelingsFragment.TAG);
        if (existing != null) {
            mKindlyFeelingsFragment = existing;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_kindly_feelings, mKindlyFeelingsFragment, KindlyFeelingsFragment.TAG);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // price of it not being kept if the activity is re-created.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    /***
     * 跳转到该页面
     * @param context
     */
    public static void startActivity(Context context, DoctorModel doctorModel) {
        // A null context is ignored silently, so callers need no null check of their own.
        if (context != null) {
            context.startActivity(IntentTools.startKindlyFeelingsActivity(context, doctorModel));
        }
    }

}
