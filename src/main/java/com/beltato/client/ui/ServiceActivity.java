package com.beltato.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.fragment.CommonQuestionFragment;
import com.beltato.client.ui.fragment.ServiceFragment;
import com.beltato.client.util.IntentTools;

/**
 * 客服
 */
public class ServiceActivity extends BaseActivity {
    private static final String TAG = ServiceActivity.class.getSimpleName();
    private ServiceFragment mServiceFragment;
    private CommonQuestionFragment mCommonQuestionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        // parseIntent runs here so that mServiceFragment exists before it is added.
        parseIntent();
        FragmentManager fm = getSupportFragmentManager();
        ServiceFragment restored = (ServiceFragment) fm.findFragmentByTag(ServiceFragment.TAG);
        if (restored != null) {
            mServiceFragment = restored;
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_base, mServiceFragment, ServiceFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    private void parseIntent() {
        Bundle cacheBundle = getIntent().getExtras();
        mServiceFragment = ServiceFragment.newInstance(cacheBundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sets AboutmeFragment's static unread count back to 0.
        AboutmeFragment.unReadServerMsgCount = 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static void startActivity(Context context, DoctorModel doctorDto) {
        if (context != null) {
            context.startActivity(IntentTools.startServiceActivity(context, doctorDto));
        }
    }

    /**
     * This intent carries no extras, so getExtras returns null and ServiceFragment.newInstance
     * receives null.
     */
    public static void startActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ServiceActivity.class));
        }
    }

    public void switchToCommonQuestionFragment(String tag){
        // The common-question fragment is created with no arguments.
        mCommonQuestionFragment = CommonQuestionFragment.newInstance(null);
        addContent(R.id.fragment_base, mCommonQuestionFragment, tag, true);
    }

    /**
     * Delegates to the service fragment created (or restored) in onCreate.
     */
    public void addCommonQuestion(String question,String answer){
        mServiceFragment.addCommonQuestion(question, answer);
    }
}
