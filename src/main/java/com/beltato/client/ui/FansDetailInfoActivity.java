/*
 * Shows a follower's profile, which it fetches from the server using the open id in the launch
 * intent, and lets the doctor edit a remark name and a description for that follower.
 * startFindUserInfoRequest fills globalUserInformationDtoModel, which acts as the baseline. When
 * either edit box loses focus, or when the activity finishes, any text that differs from the
 * baseline is sent through updateFansRemark, and a successful save updates the baseline. A local
 * broadcast receiver updates the displayed group when a grouping change is reported. The group and
 * consult-record rows open other screens, passing the open id. The receiver is registered in
 * onCreate and removed in onDestroy, which also stops the lookup request.
 */
package com.beltato.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.UserInformationDtoDataModel;
import com.beltato.client.model.UserInformationDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.fragment.MyConsultListFragment;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

/**
 * 粉丝的详细信息
 */
public class FansDetailInfoActivity extends BaseActivity {

    /**
     * Request tag for the profile lookup. Remark saves use TAG + "_remark" instead.
     */
    public static final String TAG = FansDetailInfoActivity.class.getSimpleName();

    private TitleBar mTitleBar;

    private ImageView fans_header_img;
    private TextView fans_name;
    private TextView fans_sex_and_age;
    private TextView focus_time;
    private TextView focus_type;
    private EditText remark_name_value;
    private EditText fans_description;
    private TextView patient_group_value;
    private RelativeLayout rl_fans_group;
    private RelativeLayout rl_consult_record;
    private TextView consult_record_count;
    private RelativeLayout fans_wechat_info_layout;
    /**
     * Last profile received from the server, with remark name and description turned into "" when
     * blank, so that the equals checks in the focus listeners and in finish never compare against
     * null. It stays null until a lookup succeeds, and while it is null no remark or description
     * is sent.
     */
    private UserInformationDtoModel globalUserInformationDtoModel;
    private TextView consult_record;
    /**
     * Group id handed to FansGroupListActivity. It becomes 1 when the server reports 0 and when a
     * broadcast lacks the extra.
     */
    private long categoryId;
    private String openId;
    private String categoryName;
    private LinearLayout ll_remark_info;
    /**
     * Raw sex code from the profile, forwarded unchanged to ConsultRecordActivity.
     */
    private int patient_sex;
    /**
     * Nickname broadcast in place of the remark name when the remark is cleared.
     */
    private String patienNnickName;
    
    /**
     * The receiver is registered after initView because its handler writes into
     * patient_group_value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_detail_info);
        initView();
        initData();
        initListener();
        registerUpdateStatusReceiver();
    }

    @Override
    protected void initView()
    {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.user_info, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));

        fans_header_img = (ImageView) findViewById(R.id.fans_header_img);
        fans_name = (TextView) findViewById(R.id.fans_name);
        fans_sex_and_age = (TextView) findViewById(R.id.fans_sex_and_age);
        focus_time = (TextView) findViewById(R.id.focus_time);
        focus_type = (TextView) findViewById(R.id.focus_type);
        remark_name_value = (EditText) findViewById(R.id.remark_name_value);
        fans_description = (EditText) findViewById(R.id.fans_description);
        patient_group_value = (TextView) findViewById(R.id.patient_group_value);
        rl_fans_group = (RelativeLayout) findViewById(R.id.rl_fans_group);
        rl_consult_record = (RelativeLayout) findViewById(R.id.rl_consult_record);
        consult_record_count = (TextView) findViewById(R.id.consult_record_count);
        consult_record = (TextView) findViewById(R.id.consult_record);
        fans_wechat_info_layout = (RelativeLayout) findViewById(R.id.fans_wechat_info_layout);
        ll_remark_info = (LinearLayout) findViewById(R.id.ll_remark_info);
    }

    private void initData()
    {
        // A missing or empty open id becomes "", and the lookup is still sent with it.
        openId = getIntent().getExtras().getString("EXTRA_OPEN_ID");
        if (TextUtils.isEmpty(openId)) {
            openId = "";
        }
        startFindUserInfoRequest(openId);
    }

    /**
     * A null model leaves every view as the layout defines it.
     */
    private void showViewContent(UserInformationDtoModel userInformationDtoModel)
    {
        if (userInformationDtoModel != null) {
            ImageLoaderHelper.getInstance(this).displayImage(userInformationDtoModel.getHeadimgurl(), fans_header_img,
                    R.drawable.bank_owener_default_header);

            // The nickname is passed through StringUtils.getReplaceHighLightTag before it is
            // shown.
            fans_name.setText(StringUtils.getReplaceHighLightTag(userInformationDtoModel.getNicknameStr()));

            StringBuffer sb = new StringBuffer();

            // Sex code 1 shows male and 2 shows female. Any other code shows unknown, and code 1
            // or an unknown code both choose the "his" record label.
            if (1 == userInformationDtoModel.getSex()) {
                sb.append(getString(R.string.male));
                consult_record.setText(R.string.his_consult_record);
            } else if (2 == userInformationDtoModel.getSex()) {
                sb.append(getString(R.string.female));
                consult_record.setText(R.string.her_consult_record);
            } else {
                sb.append(getString(R.string.unknow));
                consult_record.setText(R.string.his_consult_record);
            }
            // The age is appended after a space and followed by the age unit string. For example,
            // age "30" gives the male text, then " 30", then the unit.
            if (!TextUtils.isEmpty(userInformationDtoModel.getAge())) {
                sb.append(" " + userInformationDtoModel.getAge() + getString(R.string.age));
            }
            fans_sex_and_age.setText(sb.toString());

            // An empty focus time hides that line. Otherwise the value is shown as received.
            if (TextUtils.isEmpty(userInformationDtoModel.getFocusTime())) {
                focus_time.setVisibility(View.GONE);
            } else {
                focus_time.setText(userInformationDtoModel.getFocusTime());
            }

            // An empty focus channel is shown as not following. The remark block is hidden and its
            // fields are not filled, so they stay blank and match the "" baseline.
            if (TextUtils.isEmpty(userInformationDtoModel.getFocusChannel())) {
                ll_remark_info.setVisibility(View.GONE);
                focus_type.setText(getString(R.string.not_focus));
            } else {
                ll_remark_info.setVisibility(View.VISIBLE);
                focus_type.setText(userInformationDtoModel.getFocusChannel() + getString(R.string.focus));
                remark_name_value.setText(TextUtils.isEmpty(userInformationDtoModel.getRemarkName()) ? "" : userInformationDtoModel.getRemarkName());
                fans_description.setText(TextUtils.isEmpty(userInformationDtoModel.getDescription()) ? "" : userInformationDtoModel.getDescription());
                // An empty category name shows the "ungrouped" text instead.
                patient_group_value.setText(TextUtils.isEmpty(userInformationDtoModel.getCategoryName()) ? getString(R.string.ungrouped) : userInformationDtoModel
                        .getCategoryName());
            }

            // The consult count is an int, turned into text by concatenating it with "".
            consult_record_count.setText(userInformationDtoModel.getConsultNub() + "");

        }
    }

    @Override
    protected void initListener()
    {
        rl_fans_group.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FansDetailInfoActivity.this, FansGroupListActivity.class);
                intent.putExtra("extra_category_id", categoryId);
                intent.putExtra("EXTRA_OPEN_ID", openId);
                startActivity(intent);
            }
        });

        rl_consult_record.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FansDetailInfoActivity.this, ConsultRecordActivity.class);
                intent.putExtra("EXTRA_OPEN_ID", openId);
                intent.putExtra("extra_patient_sex", patient_sex);
                startActivity(intent);
            }
        });

        // On focus loss, the trimmed text is compared with the baseline, and only a difference
        // sends an update. Type 0 selects the remark name.
        remark_name_value.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus && globalUserInformationDtoModel != null) {
                    String remarkName = remark_name_value.getText().toString().trim();
                    if (!remarkName.equals(globalUserInformationDtoModel.getRemarkName())) {
                        updateFansRemark(0, remarkName);
                    }
                }
            }
        });

        // Same check for the description, which is sent as type 1.
        fans_description.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus && globalUserInformationDtoModel != null) {
                    String description = fans_description.getText().toString().trim();
                    if (!description.equals(globalUserInformationDtoModel.getDescription())) {
                        updateFansRemark(1, description);
                    }
                }
            }
        });

        fans_wechat_info_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    /**
     * 获取用户基本信息,查看用户资料用。
     * 
     * @param openID
     */
    private void startFindUserInfoRequest(final String openID)
    {
        /** 读取TOKEN **/
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Builds the lookup parameters from the stored "EXTRA_TOKEN" token and the given open id.
        RequestParams params = DataRequestUtils.getFindUserInfoRequestParam(TAG, token, openID);
        HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(UserInformationDtoDataModel.class), new IResultReceiver()
        {
            @Override
            public void onReceiveResult(int resultCode, Object resultData)
            {
                // 200才是正确的反馈数据
                if (resultCode == 200) {
                    UserInformationDtoDataModel dataModel = (UserInformationDtoDataModel) resultData;
                    // State 1 fills the screen and -1 opens login. Any other state, or a null
                    // model, is silently ignored, leaving the baseline null.
                    if (dataModel != null && dataModel.getState() == 1) {
                        UserInformationDtoModel userInformationDtoModel = dataModel.getUserInfor();
                        globalUserInformationDtoModel = userInformationDtoModel;
                        // Blank remark and description become "" so the later equals comparisons
                        // work without null checks.
                        if (userInformationDtoModel != null && TextUtils.isEmpty(globalUserInformationDtoModel.getRemarkName())) {
                            globalUserInformationDtoModel.setRemarkName("");
                        }
                        if (userInformationDtoModel != null && TextUtils.isEmpty(globalUserInformationDtoModel.getDescription())) {
                            globalUserInformationDtoModel.setDescription("");
                        }
                        if (userInformationDtoModel != null) {
                            // Example: a server category of 0 becomes 1, while 7 stays 7. The
                            // category name falls back to "".
                            categoryId = userInformationDtoModel.getCategoryId() == 0 ? 1 : userInformationDtoModel.getCategoryId();
                            categoryName = TextUtils.isEmpty(userInformationDtoModel.getCategoryName()) ? "" : userInformationDtoModel.getCategoryName();
                            patient_sex = userInformationDtoModel.getSex();
                            patienNnickName = userInformationDtoModel.getNicknameStr();
                        }
                        // Called even when the user info is null. showViewContent then leaves the
                        // views untouched.
                        showViewContent(userInformationDtoModel);
                    } else if (dataModel != null && dataModel.getState() == -1) {
                        LoginActivity.startActivity(FansDetailInfoActivity.this);
                    }
                } else {
                    // On a non-200 result, a non-null resultData is treated as a message string
                    // and shown as a toast.
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
            }
        });
    }

    /**
     * 更新备注名或描述
     * @param type
     * @param remakeNameDes
     */
    private void updateFansRemark(final int type, final String remakeNameDes)
    {
        /** 读取TOKEN **/
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Uses its own tag, separate from the lookup's TAG, and the openId stored by initData. The
        // type chooses the field: 0 for remark name, 1 for description.
        HttpTaskManager.startStringRequest(DataRequestUtils.updateFansRemark(TAG + "_remark", token, openId, type, remakeNameDes), JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver()
                {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData)
                    {
                        if (200 == resultCode) {
                            BaseModel baseModel = (BaseModel) resultData;
                            // The baseline is updated only on state 1. After a failure the text
                            // still differs from it, so the next focus loss or finish sends it
                            // again.
                            if (baseModel != null && baseModel.getState() == 1) {
                                if (type==0) {
                                    // Raises the static isRefresh flag on MyConsultListFragment
                                    // when the remark name changes.
                                    MyConsultListFragment.isRefresh = true;
                                    if (globalUserInformationDtoModel != null) {
                                        globalUserInformationDtoModel.setRemarkName(remakeNameDes);
                                    }
                                    String updateRemarkName;
                                    // A cleared remark broadcasts the nickname instead. For
                                    // example, saving "" with nickname "Lee" sends "Lee" as
                                    // extra_refresh_remark_name.
                                    if (StringUtils.isEmpty(remakeNameDes)) {
                                        updateRemarkName = patienNnickName;
                                    }else {
                                        updateRemarkName = remakeNameDes;
                                    }
                                    // 通知更新备注信息
                                    Intent intent = new Intent("action_refresh_remark_name");
                                    intent.putExtra("extra_refresh_remark_name", updateRemarkName);
                                    // Sent through LocalBroadcastManager with the action
                                    // "action_refresh_remark_name", so only receivers registered
                                    // in this app for that action get it.
                                    LocalBroadcastManager.getInstance(FansDetailInfoActivity.this.getApplicationContext()).sendBroadcast(intent);
                                    
                                } else if (type == 1) {
                                    if (globalUserInformationDtoModel != null) {
                                        globalUserInformationDtoModel.setDescription(remakeNameDes);
                                    }
                                }
                                
                            } else if (baseModel != null && baseModel.getState() == -1) {
                                // State -1 opens the login screen using the application context.
                                LoginActivity.startActivity(getContext().getApplicationContext());
                            } else {
                                if (baseModel == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                        }
                    }

                });
    }

    BroadcastReceiver updateFansDetailReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Missing extras give group id 1, and the received category name is shown as is, even
            // when it is null.
            categoryId = intent.getLongExtra("extra_category_id", 1L);
            categoryName = intent.getStringExtra("extra_category_name");
            patient_group_value.setText(categoryName);
        }
    };

    private void registerUpdateStatusReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_fans_info_detail");
        // Registers on the application-wide LocalBroadcastManager, and
        // unRegisterUpdateStatusReceiver uses the same instance, so the pair matches.
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(updateFansDetailReceiver, myIntentFilter);
    }

    private void unRegisterUpdateStatusReceiver()
    {
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(updateFansDetailReceiver);
    }

    public static void startActivity(Context context, String openid)
    {
        // A null context does nothing.
        if (context != null) {
            context.startActivity(IntentTools.startFansDetailInfoActivityByOpenId(context, openid));
        }
    }

    /**
     * Calls super.finish() first, then sends any remark or description that still differs from the
     * baseline. This covers edits whose box never lost focus before the back button or a system
     * back press. If the lookup never succeeded, the baseline is null and nothing is sent.
     */
    @Override
    public void finish()
    {
        super.finish();
        String newRemarkName = remark_name_value.getText().toString().trim();
        String newDescription = fans_description.getText().toString().trim();
        if (globalUserInformationDtoModel != null) {
            // Relies on the baseline strings being non-null, which the normalization in the lookup
            // callback and the updates after each save ensure.
            if (!globalUserInformationDtoModel.getRemarkName().equals(newRemarkName)) {
                updateFansRemark(0, newRemarkName);
            }
            if (!globalUserInformationDtoModel.getDescription().equals(newDescription)) {
                updateFansRemark(1, newDescription);
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unRegisterUpdateStatusReceiver();
        // Stops the lookup request tagged TAG. Remark saves run under TAG + "_remark", a different
        // tag.
        HttpTaskManager.stop(TAG);
    }

}
