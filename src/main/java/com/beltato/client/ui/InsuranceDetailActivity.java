/*
 * Shows either the not-received or the received insurance page in one container, chosen by the
 * EXTRA_LAUNCHER_FROM extra, which parseIntent reads before initView runs.
 * switchToInsuranceGetFragment can later put a new received page in that container. Each pause is
 * reported to the XG push manager.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.InsuranceGetFragment;
import com.beltato.client.ui.fragment.InsuranceNoGetFragment;
import com.beltato.client.util.IntentTools;
import com.tencent.android.tpush.XGPushManager;

/**
 * @description 领取用户保险模块
 */
public class InsuranceDetailActivity extends BaseActivity {
    private static final String TAG = InsuranceDetailActivity.class.getSimpleName();
    /** 未领取保险模块 */
    private BaseFragment mInsuranceNoGetFragment;
    /** 领取用户保险模块 */
    private BaseFragment mInsuranceGetFragment;
    /** 上一个页面的标识 */
    private int laucherFrom;

    /** 初始化android 元素 */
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
        XGPushManager.onActivityStoped(this);
    }

    private void parseIntent() {
        final Bundle cacheBundle = getIntent().getExtras();
        if (cacheBundle != null) {
            // getInt returns 0 when the key is missing, and laucherFrom stays 0 when there are no
            // extras, so both cases open the not-received page.
            laucherFrom = cacheBundle.getInt("EXTRA_LAUNCHER_FROM");
        }
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // -2, -1 and 0 show the not-received page; 1, 2 and 3 show the received page. Any other
        // value adds no fragment. Neither fragment gets arguments. A fragment restored under the
        // same tag is reused instead of added.
        if (laucherFrom == -1 || laucherFrom == 0 || laucherFrom == -2) {
            mInsuranceNoGetFragment = (BaseFragment) fm.findFragmentByTag(InsuranceNoGetFragment.TAG);
            if (mInsuranceNoGetFragment == null) {
                mInsuranceNoGetFragment = InsuranceNoGetFragment.newInstance(null);
                addContent(R.id.fragment_base, mInsuranceNoGetFragment, InsuranceNoGetFragment.TAG);
            }
        } else if (laucherFrom == 1 || laucherFrom == 2 || laucherFrom == 3) {
            mInsuranceGetFragment = (BaseFragment) fm.findFragmentByTag(InsuranceGetFragment.TAG);
            if (mInsuranceGetFragment == null) {
                mInsuranceGetFragment = InsuranceGetFragment.newInstance(null);
                addContent(R.id.fragment_base, mInsuranceGetFragment, InsuranceGetFragment.TAG);
            }
        }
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
     * 
     * @Title: startActivity
     * @Description: 从其余地方进入领取用户保险的页面
     * @param context
     * @param from
     * @return void
     * @throws
     */
    public static void startActivity(Context context, int from) {
        // from must be one of the values initView handles, -2 to 3, or the screen opens with no
        // page; a null context starts nothing.
        if (context != null) {
            context.startActivity(IntentTools.getInsuranceDetailIntent(context, from));
        }
    }

    
    /**
     * 
      * @Title: switchToInsuranceGetFragment 
      * @Description: 切换到领取保险界面
      * @param tag
      * @return void    返回类型 
      * @throws
     */
    public void switchToInsuranceGetFragment(String tag) {

        // Builds a new fragment on every call and passes it to replaceContent with the caller's
        // tag. initView finds it again on recreation only if that tag equals
        // InsuranceGetFragment.TAG.
        mInsuranceGetFragment = InsuranceGetFragment.newInstance(null);
        replaceContent(R.id.fragment_base, mInsuranceGetFragment, tag);
    }
}
