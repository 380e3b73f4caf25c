/*
 * Shows one of three gift-bag pages in a single container, chosen by a numeric status that arrives
 * as a string extra. onCreate runs parseIntent before initView, because initView branches on the
 * status that parseIntent sets. The launch bundle is kept and handed unchanged to whichever page
 * fragment is created. A page already attached under its tag is reused.
 * switchToGetGiftBagSuccessFragment adds the success page later when it is called.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.GainGiftBagStatusDataModel;
import com.beltato.client.model.GiftbagSaveApplyDataModel;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.GetGiftBagFragment;
import com.beltato.client.ui.fragment.GetGiftBagNoQualifiedFragment;
import com.beltato.client.ui.fragment.GetGiftBagSuccessFragment;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

public class GiftBagActivity extends BaseActivity {
    private static final String TAG = GiftBagActivity.class.getSimpleName();
    /** 领取用户礼包----用户是否有资格领取模块 */
    private BaseFragment mGetGiftBagFragment;

    /** 领取用户礼包模块 */
    private BaseFragment mGetGiftBagSuccessFragment;

    /** 未获取到礼包 */
    private BaseFragment mGetGiftBagNoQualifiedFragment;

    /** 上一个页面的标识 */
    private int laucherFrom;

    /** 参数bundel */
    private Bundle bundle;

    /** 返回的礼包实体类 */
    private GainGiftBagStatusDataModel giftModel;

    /**
     * Page selector parsed from the EXTAR_GIFT_BAG_STATUS extra; initView reads it once to pick
     * the page.
     */
    private int status;

    /** 初始化android 元素 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        LogUtils.d(TAG, "onCreate");
        // parseIntent must run first, since initView reads both status and bundle, which are unset
        // until it runs.
        parseIntent();
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        super.onPause();
        // Notifies the XG push manager on every pause, after the superclass has handled the pause.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onStop() {
        LogUtils.d(TAG, "onStop");
        super.onStop();
    }

    private void parseIntent() {
        bundle = this.getIntent().getExtras();
        // The launch intent must carry this extra: getExtras returns null when there are no
        // extras, and Integer.valueOf throws NumberFormatException on a null or non-decimal
        // string. A value such as "-1" parses and is unboxed into status.
        status = Integer.valueOf(bundle.getString("EXTAR_GIFT_BAG_STATUS"));
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // -1 shows the not-qualified page, 0 the success page and 1 the qualification page. Any
        // other status adds no fragment, so the container stays empty. All three fragments get the
        // same launch bundle. A fragment restored under the same tag is reused instead of added.
        if (status == -1) {
            mGetGiftBagNoQualifiedFragment = (BaseFragment) fm.findFragmentByTag(GetGiftBagNoQualifiedFragment.TAG);
            if (mGetGiftBagNoQualifiedFragment == null) {
                mGetGiftBagNoQualifiedFragment = GetGiftBagNoQualifiedFragment.newInstance(bundle);
                addContent(R.id.fragment_base, mGetGiftBagNoQualifiedFragment, GetGiftBagNoQualifiedFragment.TAG);
            }
            LogUtils.d(TAG, "GetGiftBagNoQualifiedFragment");
        } else if (status == 0) {
            mGetGiftBagSuccessFragment = (BaseFragment) fm.findFragmentByTag(GetGiftBagSuccessFragment.TAG);
            if (mGetGiftBagSuccessFragment == null) {
                mGetGiftBagSuccessFragment = GetGiftBagSuccessFragment.newInstance(bundle);
                addContent(R.id.fragment_base, mGetGiftBagSuccessFragment, GetGiftBagSuccessFragment.TAG);
            }
            LogUtils.d(TAG, "GetGiftBagSuccessFragment");
        } else if (status == 1) {
            mGetGiftBagFragment = (BaseFragment) fm.findFragmentByTag(GetGiftBagFragment.TAG);
            if (mGetGiftBagFragment == null) {
                mGetGiftBagFragment = GetGiftBagFragment.newInstance(bundle);
                addContent(R.id.fragment_base, mGetGiftBagFragment, GetGiftBagFragment.TAG);
            }
            LogUtils.d(TAG, "GetGiftBagFragment");
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    /**
     * The status string must be in the form parseIntent parses, such as "0" or "1"; a null context
     * starts nothing.
     */
    public static void startActivity(Context context, String status) {
        if (context != null) {
            context.startActivity(IntentTools.getGiftBagIntent(context, status));
        }
    }

    /**
     * 切换申请礼包成功的fragment
     * 
     * @param dataModel
     */
    public void switchToGetGiftBagSuccessFragment(GiftbagSaveApplyDataModel dataModel) {
        // Builds a fresh success fragment from the stored launch bundle and adds it under the
        // success tag, without the tag lookup that initView does. The fragment gets only that
        // bundle.
        mGetGiftBagSuccessFragment = GetGiftBagSuccessFragment.newInstance(bundle);
        addContent(R.id.fragment_base, mGetGiftBagSuccessFragment, GetGiftBagSuccessFragment.TAG);
    }
}
