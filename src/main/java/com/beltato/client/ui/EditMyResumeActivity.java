/*
 * Lets the doctor edit two texts, a résumé and a professional specialty, which arrive as intent
 * extras, and saves only the fields that changed. initData stores the incoming values as a
 * baseline. The title bar's right button compares the edited text against that baseline and calls
 * updateDoctorResumeAndProfession, passing null for any field left unchanged. When the server
 * replies with state 1, the baseline is updated, a static flag on AboutmeFragment is raised, and
 * both values go back to the caller through setResult before the screen closes. Requests tagged
 * with TAG are stopped in onDestroy.
 */
package com.beltato.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.fragment.MyMobileClinicFragment;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DisplayUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

/**
 * 编辑我的简介
 */
public class EditMyResumeActivity extends BaseActivity
{
    /**
     * Tags the save request so that onDestroy can stop it through HttpTaskManager.stop.
     */
    private static final String TAG = EditMyResumeActivity.class.getSimpleName();
    private TitleBar mTitleBar;
    private MyEditText et_doctor_resume;
    private MyEditText et_doctor_profesional;
    private String doctor_resume;
    private String doctor_professional;
    private TextView rightTitle;

    /**
     * initView must run before initData, because initData writes into the edit fields that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_myresume);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView()
    {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleInfoWithRightText(R.string.doctor_synopsis, R.drawable.icon_back, R.string.save, actionBarLeftBtnListener, actionBarRightListener,
                getResources().getColor(R.color.titlebar_bg));
        rightTitle = (TextView) findViewById(R.id.titlebar_righttitle);
        // Screens below 320 dpi get the smaller 15 sp label, and denser screens get 17 sp.
        // setTextSize without a unit argument uses sp.
        if (320 > DisplayUtils.getDensityDpi(getContext())) {
            rightTitle.setTextSize(15);
        } else {
            rightTitle.setTextSize(17);
        }
        et_doctor_resume = (MyEditText) findViewById(R.id.et_doctor_resume);
        et_doctor_profesional = (MyEditText) findViewById(R.id.et_doctor_profesional);
        // Clearing the hints means an empty field shows nothing rather than placeholder text.
        et_doctor_resume.getEt_input().setHint("");
        et_doctor_profesional.getEt_input().setHint("");
    }

    private void initData()
    {
        // These extras are the baseline that the save handler compares against, and they are
        // overwritten after each successful save. Empty or missing values show as empty text.
        doctor_resume = getIntent().getExtras().getString("extra_doctor_resume");
        doctor_professional = getIntent().getExtras().getString("extra_doctor_profesional");
        et_doctor_resume.getEt_input().setText(TextUtils.isEmpty(doctor_resume) ? "" : doctor_resume);
        et_doctor_profesional.getEt_input().setText(TextUtils.isEmpty(doctor_professional) ? "" : doctor_professional);
    }

    @Override
    protected void initListener()
    {
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    View.OnClickListener actionBarRightListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String afterEditDoctorResume = et_doctor_resume.getEt_input().getText().toString();
            String afterEditDoctorProfesion = et_doctor_profesional.getEt_input().getText().toString();

            // When an extra was missing, its baseline is null and equals never matches it, so that
            // field counts as changed even if the user leaves it empty.
            if (afterEditDoctorResume.equals(doctor_resume) && afterEditDoctorProfesion.equals(doctor_professional)) {
                ToastUtils.ToastShort(EditMyResumeActivity.this, R.string.no_change_need_to_save);
            } else if (afterEditDoctorResume.equals(doctor_resume) && !afterEditDoctorProfesion.equals(doctor_professional)) {
                /**
                 * 简介没修改，专长修改了
                 */
                // Only the changed field is sent, and null stands for the unchanged one. The
                // baseline moves to the new text once the save succeeds, so the result intent
                // carries it.
                updateDoctorResumeAndProfession(null, afterEditDoctorProfesion);
            } else if (!afterEditDoctorResume.equals(doctor_resume) && afterEditDoctorProfesion.equals(doctor_professional)) {
                /**
                 * 简介修改了，专长没修改
                 */
                updateDoctorResumeAndProfession(afterEditDoctorResume, null);
            } else {
                // Both texts differ from the baseline, so both are sent.
                updateDoctorResumeAndProfession(afterEditDoctorResume, afterEditDoctorProfesion);
            }
        }
    };

    /**
     * 保存简介或专长
     * 
     * @param doctorResume 简介
     * @param doctorProfession 专长
     */
    private void updateDoctorResumeAndProfession(final String doctorResume, final String doctorProfession)
    {
        // When the device is offline, only a toast is shown: no progress dialog opens and no
        // request is sent.
        if (!NetworkUtils.isOnline(this)) {
            ToastUtils.ToastShort(this, R.string.network_unavaible);
        } else {
            // The dialog is cancelable and is kept in the shared Global field. The callback
            // dismisses it first, whatever the result code.
            Global.progressDialog = ProgressDialog.show(this, null, getString(R.string.saving), true, true);
            /** 读取TOKEN **/
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            // The token is read from PersonalConfig under "EXTRA_TOKEN". A null argument marks a
            // field that was not edited.
            HttpTaskManager.startStringRequest(DataRequestUtils.updateResumeAndProfession(TAG, token, doctorResume, doctorProfession),
                    JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver()
                    {
                        @Override
                        public void onReceiveResult(int resultCode, Object resultData)
                        {
                            Global.progressDialog.dismiss();
                            // 200 is the transport-level success. Inside the body, state 1 means
                            // saved, -1 sends the user to login, and any other state shows the
                            // server's error message.
                            if (resultCode == 200) {
                                BaseModel dataModel = (BaseModel) resultData;
                                if (1 == dataModel.getState()) {
                                    AboutmeFragment.getDoctorInfo = true;
                                    // A null parameter means that field was not sent, so its
                                    // baseline stays as it was.
                                    if (doctorResume != null) {
                                        doctor_resume = doctorResume;
                                    }
                                    if (doctorProfession != null) {
                                        doctor_professional = doctorProfession;
                                    }
                                    ToastUtils.ToastShort(EditMyResumeActivity.this, R.string.save_clinic_time_success);
                                    // The result carries both baselines, including any field that
                                    // was unchanged, so the caller gets the full current pair
                                    // under the same extra keys it passed in.
                                    Intent intent = new Intent(EditMyResumeActivity.this, MyMobileClinicFragment.class);
                                    intent.putExtra("extra_doctor_resume", doctor_resume);
                                    intent.putExtra("extra_doctor_profesional", doctor_professional);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else if (-1 == dataModel.getState()) {
                                    LoginActivity.startActivity(EditMyResumeActivity.this);
                                } else {
                                    ToastUtils.ToastShort(EditMyResumeActivity.this.getContext().getApplicationContext(), dataModel.getErrorMsg());
                                }
                            } else {
                                ToastUtils.ToastShort(EditMyResumeActivity.this.getContext().getApplicationContext(), R.string.network_error);
                            }
                        }

                    });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops any save still pending under TAG once the screen is gone.
        HttpTaskManager.stop(TAG);
    }

}
