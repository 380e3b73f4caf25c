/*
 * Shows the app's about screen: version, product description, service phone and QQ number.
 * onCreate binds the views first. initData then fills in the version and starts one network
 * request, whose callback writes the three server-supplied texts into the views. initListener
 * registers this activity as click handler for the two contact rows. Tapping the phone row opens
 * the dialer with the number currently displayed, and tapping the QQ row copies the displayed QQ
 * number, so both act on whatever text the request last set.
 */
package com.beltato.client.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AboutUsDataModel;
import com.beltato.client.model.AboutUsInfoDto;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

/**
 * @desc: 关于app
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutAppActivity.class.getSimpleName();
    // 自定义标题
    private TitleBar mTitleBar;

    /**
     * 版本号
     */
    private TextView about_app_version_number;

    /**
     * 联系客服
     */
    private LinearLayout contact_server_layout;

    /**
     * QQ交流
     */
    private LinearLayout qq_communication_layout;

    /**
     * 客服电话
     */
    private TextView server_number;

    /**
     * QQ交流
     */
    private TextView qq_communication_number;
    /**
     * 产品简介
     */
    private TextView about_app_product_brief;

    /**
     * 标题栏返回按钮
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // initView must run before initData and initListener, because both use the view fields it
        // assigns and would otherwise dereference null views.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) this.findViewById(R.id.titlebar);
        // The back listener is given to the title bar as its left action, so tapping the back icon
        // finishes this screen; no right action is set.
        mTitleBar.setTitleInfo(R.string.about_us, R.drawable.icon_back, 0,
                actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        about_app_version_number = (TextView) findViewById(R.id.about_app_version_number);
        contact_server_layout = (LinearLayout) findViewById(R.id.contact_server_layout);
        qq_communication_layout = (LinearLayout) findViewById(R.id.qq_communication_layout);
        server_number = (TextView) findViewById(R.id.server_number);
        qq_communication_number = (TextView) findViewById(R.id.qq_communication_number);
        about_app_product_brief = (TextView) findViewById(R.id.about_app_product_brief);
    }



    private void initData(){
        // Global.APP_VERSION_NAME works as a process-wide cache: it is read from the package only
        // while it is empty, and later screens reuse the stored value.
        if(TextUtils.isEmpty(Global.APP_VERSION_NAME)){
            Global.APP_VERSION_NAME = Global.getVerName(this);
    	}
        // The version gets a "V" prefix, so a version name of 1.2.0 is displayed as V1.2.0.
        about_app_version_number.setText("V"+Global.APP_VERSION_NAME);
        getAboutAppInfo();

    }

    @Override
    protected void initListener() {
        /**联系客服**/
        contact_server_layout.setOnClickListener(this);
        /**QQ交流**/
        qq_communication_layout.setOnClickListener(this);
    }
    private void getAboutAppInfo(){
        // The factory parser turns the response into an AboutUsDataModel before the receiver runs,
        // which is why resultData can be cast directly when the code is 200.
        HttpTaskManager.startStringRequest(DataRequestUtils.getAboutUsInfo(TAG), JsonParserFactory.parseBaseModel(AboutUsDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    AboutUsDataModel aboutUsDataModel = (AboutUsDataModel) resultData;
                    // A state other than 1 in a 200 response sends the user to the login screen; a
                    // null info object leaves all three views unchanged.
                    if (aboutUsDataModel.getState() == 1) {
                        AboutUsInfoDto aboutUsInfoDto = aboutUsDataModel.getAboutUsInfoDto();
                        if (aboutUsInfoDto != null) {
                            about_app_product_brief.setText(aboutUsInfoDto.getInstruction());
                            server_number.setText(aboutUsInfoDto.getServiceTel());
                            qq_communication_number.setText(aboutUsInfoDto.getQq_code());

                        }

                    } else {
                        /**状态异常，跳转登录**/
                        LoginActivity.startActivity(AboutAppActivity.this);
                    }

                } else {  // 请求异常
                    // Any code other than 200 only shows a network error toast, and the views keep
                    // the text the layout gave them.
                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                }
                // Runs after every branch, so each response is logged whatever its outcome.
                LogUtils.d(TAG , "resultCode::: " + resultCode + "resultData ::: " + resultData );
            }
        });


    }
    /**
     * 启动
     *
     * @param context
     */
    public static void startActivity(Context context) {
        // A null context is ignored; the launch intent itself is built by IntentTools.
        if (context != null) {
            context.startActivity(IntentTools.startAboutAppActivity(context));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: contact_server_layout falls through to the logo_title case,
            // so both ids run the same dial code.
            case R.id.contact_server_layout:
                // 客服电话
            case R.id.logo_title:
                // 客服电话
                Uri uri = Uri.parse("tel:"+server_number.getText().toString().trim());
                Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL,uri);
                startActivity(phoneCallIntent);
                break;
            case R.id.qq_communication_layout:
                // QQ交流
                ClipboardManager copyText = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copyText.setText(qq_communication_number.getText().toString().trim());
                ToastUtils.ToastShort(this, R.string.copy_qq_success);
                break;
            default:
                break;
        }

    }
}
