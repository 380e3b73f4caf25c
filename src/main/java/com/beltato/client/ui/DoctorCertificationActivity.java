/*
 * Screen where a doctor sees their certification status and uploads a head photo plus front and
 * back certificate images for review. The status in the launch intent picks the view directly for
 * 0 and 2. Any other value asks the server first, whose answer selects one of four looks:
 * uncertified, in review, failed or certified. Each image slot sets currentUploadImageView and
 * launches the camera or gallery; onActivityResult then crops the head photo or shrinks a
 * certificate, and saveBitmap writes a private JPEG and uploads it. A successful upload stores the
 * server path in that slot's field and sets its flag, and submitCertification sends the three
 * paths only when all three flags are true. Progress is shown through the shared
 * Global.progressDialog, which each request replaces and its own callback dismisses.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.FindCertificationDataModel;
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.ui.fragment.MyInfoFragment;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Implements OnClickListener itself so one onClick switch handles every tappable view registered
 * in initListener; the title bar's back button uses the separate actionBarLeftBtnListener instead.
 */
public class DoctorCertificationActivity extends BaseActivity implements OnClickListener {
    /**
     * Also serves as the request tag for both HttpTaskManager calls, as the key stopped in
     * onDestroy, and as the log tag.
     */
    private static final String TAG = DoctorCertificationActivity.class.getSimpleName();
    
    /**
     * Request codes that onActivityResult switches on: camera capture, gallery pick, and the crop
     * step that only the head photo goes through.
     */
    private static final int REQUEST_CAMERA = 30;
    private static final int REQUEST_GALLERY= 31;
    private static final int REQUEST_RESIZE = 32;
    /**
     * MIME filter for the gallery pick; resizeImage passes the same literal as the crop input
     * type.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Each name is both the external-storage file the camera writes for that slot and the private
     * file name that saveBitmap writes and uploads; every crop output also uses the head name.
     */
    private static final String HEAD_IMAGE_FILE_NAME = "certification_header.jpg";
    private static final String CERTIFICATION_1_FILE_NAME = "certification_facade.jpg";
    private static final String CERTIFICATION_2_FILE_NAME = "certification_rear.jpg";
    
    /**
     * Values of currentUploadImageView, naming which of the three slots the pending pick and
     * upload belong to.
     */
    private static final String UPLOAD_IMAGEVIEW_HEADIMAGE        = "head_image";
    private static final String UPLOAD_IMAGEVIEW_CERTIFICATION_1  = "certification_1";
    private static final String UPLOAD_IMAGEVIEW_CERTIFICATION_2  = "certification_2";
    
    private TitleBar mTitleBar;
    
    /**
     * Three mutually exclusive top-level views: the success image, the retry layout shown after a
     * failed status request, and the scroll view holding the upload form; each state method leaves
     * exactly one visible.
     */
    private ImageView certification_success_image;
    private RelativeLayout network_error_layout;
    private ScrollView doctor_certification;
    
    // 顶部结果显示
    private TextView certification_tips;
    
    // 头像图片和上传
    private RelativeLayout upload_head_image_case_layout;
    private RelativeLayout upload_head_image_layout;
    private ImageView upload_head_image_content_iv;
    private TextView upload_head_image_logo_tv;
    private ImageView upload_head_image_cancel_iv;
    
    // 证书1
    private RelativeLayout upload_certificate_case_1_layout;
    private RelativeLayout upload_certification_content_1_layout;
    private ImageView upload_certification_content_1_iv;
    private TextView upload_certification_content_logo_1_tv;
    private ImageView upload_certification_content_cancel_1_iv;
    
    // 证书2
    private RelativeLayout upload_certificate_case_2_layout;
    private RelativeLayout upload_certificate_content_2_layout;
    private ImageView upload_certificate_content_2_iv;
    private TextView upload_certificate_content_logo_2_tv;
    private ImageView upload_certificate_content_cancel_2_iv;
    
    // 底部提交按钮
    private TextView submit_certificate_info;
    
    /**
     * Status from the launch intent; -2 is only the fallback when the extra is absent, and any
     * value other than 0 or 2 makes initParam ask the server.
     */
    private int intent_certification_status = -2;
    /**
     * Sent as the fileType query parameter with every image upload; nothing in this class changes
     * it.
     */
    private String uploadFileType = "certificate";
    /**
     * Slot key for the current pick. It is read again when the camera, crop or upload result
     * arrives, so each result goes to whatever slot is current at that moment. It is also kept in
     * the saved instance state.
     */
    private String currentUploadImageView;
    /**
     * Launch-source extra; when it equals MyInfoFragment.TAG, leaving this screen only finishes
     * instead of also opening MyInfoActivity.
     */
    private String startActivityResoure;
    
    /**
     * All three must be true before submitCertification sends anything. They become true only in
     * the upload onSuccess handler and false in onFailure or when the slot is cancelled.
     */
    private boolean isUploadHeadImageSuccess       = false;
    private boolean isUploadCertification1Success  = false;
    private boolean isUploadCertification2Success  = false;
    
    /**
     * Server paths built from each upload reply (path followed by real name) and sent by
     * submitCertification; a slot's cancel icon sets its path back to null.
     */
    private String certificateImage;
    private String certificateFrontImage;
    private String certificateReverseImage;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here because on a recreated activity onActivityResult runs after onCreate and
        // needs this field to route the camera or gallery result to the right slot.
        if (savedInstanceState != null) {
            currentUploadImageView = savedInstanceState.getString("current_upload_image_view");
        }
        setContentView(R.layout.activity_doc_certification);
        initView();
        initListener();
        // initParam must run after initView and initListener, because the state methods it calls
        // touch the views found there.
        initParam();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_upload_image_view", currentUploadImageView);
    }
    
    @Override
    protected void initView() {
        this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The left button is wired to actionBarLeftBtnListener, which may open MyInfoActivity
        // before finishing.
        mTitleBar.setTitleInfo(R.string.doctor_certification, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
                getResources().getColor(R.color.titlebar_bg));
        
        certification_success_image = (ImageView) findViewById(R.id.certification_success_image);
        network_error_layout = (RelativeLayout)findViewById(R.id.network_error_layout);
        doctor_certification = (ScrollView)findViewById(R.id.doctor_certification);
        
        certification_tips = (TextView)findViewById(R.id.certification_tips);
        
        upload_head_image_case_layout = (RelativeLayout)findViewById(R.id.upload_head_image_case_layout);
        upload_head_image_layout = (RelativeLayout)findViewById(R.id.upload_head_image_layout);
        upload_head_image_content_iv = (ImageView)findViewById(R.id.upload_head_image_content_iv);
        upload_head_image_logo_tv = (TextView)findViewById(R.id.upload_head_image_logo_tv);
        upload_head_image_cancel_iv = (ImageView)findViewById(R.id.upload_head_image_cancel_iv);
        
        upload_certificate_case_1_layout = (RelativeLayout)findViewById(R.id.upload_certificate_case_1_layout);
        upload_certification_content_1_layout = (RelativeLayout)findViewById(R.id.upload_certification_content_1_layout);
        upload_certification_content_1_iv = (ImageView)findViewById(R.id.upload_certification_content_1_iv);
        upload_certification_content_logo_1_tv = (TextView)findViewById(R.id.upload_certification_content_logo_1_tv);
        upload_certification_content_cancel_1_iv = (ImageView)findViewById(R.id.upload_certification_content_cancel_1_iv);
        
        upload_certificate_case_2_layout = (RelativeLayout)findViewById(R.id.upload_certificate_case_2_layout);
        upload_certificate_content_2_layout = (RelativeLayout)findViewById(R.id.upload_certificate_content_2_layout);
        upload_certificate_content_2_iv = (ImageView)findViewById(R.id.upload_certificate_content_2_iv);
        upload_certificate_content_logo_2_tv = (TextView)findViewById(R.id.upload_certificate_content_2_logo_tv);
        upload_certificate_content_cancel_2_iv = (ImageView)findViewById(R.id.upload_certificate_content_2_cancel_iv);
        
        submit_certificate_info = (TextView)findViewById(R.id.submit_certificate_info);
    }

    @Override
    protected void initListener() {
        // Tapping the error layout retries the status request, the case layouts open sample
        // images, the logo views start a pick, and the cancel icons clear a slot.
        network_error_layout.setOnClickListener(this);
        upload_head_image_case_layout.setOnClickListener(this);
        upload_certificate_case_1_layout.setOnClickListener(this);
        upload_certificate_case_2_layout.setOnClickListener(this);
        
        upload_head_image_layout.setOnClickListener(this);
        upload_head_image_logo_tv.setOnClickListener(this);
        
        upload_certification_content_1_layout.setOnClickListener(this);
        upload_certification_content_logo_1_tv.setOnClickListener(this);
        
        upload_certificate_content_2_layout.setOnClickListener(this);
        upload_certificate_content_logo_2_tv.setOnClickListener(this);
        
        submit_certificate_info.setOnClickListener(this);
        
        upload_head_image_cancel_iv.setOnClickListener(this);
        upload_certification_content_cancel_1_iv.setOnClickListener(this);
        upload_certificate_content_cancel_2_iv.setOnClickListener(this);
    }

    private void initParam() {
        // getExtras() is used directly, so the launching intent must carry an extras bundle or
        // this throws NullPointerException; the default -2 applies only when the status key is
        // missing.
        intent_certification_status = getIntent().getExtras().getInt("certification_state", -2);
        startActivityResoure = getIntent().getExtras().getString("extra_start_activity_resoure");
        
        // Example: status 0 shows the empty form with no network call and 2 shows the success
        // image, while -1, 1 or the default -2 go through getCertificationInfo so that server
        // remarks and stored images can be shown.
        if (intent_certification_status == 0) {
            // 未认证界面
            unCertificationStateShow();
            
        } else if (intent_certification_status == 2) {
            // 认证成功界面
            certificateSuccessStateShow();
        
        } else {
            // 认证失败 和 未认证, 或者认证中的界面 需要根据返回结果决定
            getCertificationInfo();
        }
    }
    
    /**
     * 未认证状态界面显示
     */
    private void unCertificationStateShow() {
        doctor_certification.setVisibility(View.VISIBLE);
        certification_success_image.setVisibility(View.GONE);
        network_error_layout.setVisibility(View.GONE);
        
        int strRes;
        // A Global.getUserStatus() of 0 picks the audited text and any other value the unaudited
        // text; both use the same grey colour.
        if (0 == Global.getUserStatus()) {
            strRes = R.string.audited_unrecognized;
        } else {
            strRes = R.string.unaudited_unrecognized;
        }
        
        setTopTips(strRes,R.color.top_tips_color_929292);
        // Visible upload prompts with hidden cancel icons leave every slot empty and pickable; the
        // submit button is set back to red and clickable because an earlier state may have
        // disabled it.
        setUploadLogoVisible(true);
        setCancelUploadRedRod(false);
        setSubmitButtomState(R.string.sumbit_certification, R.drawable.add_clinic_set_corner_red, true);
    }
    
    /**
     * 认证成功状态界面显示
     */
    private void certificateSuccessStateShow() {
        // Only the success image remains; the form and all its buttons are hidden, so no upload or
        // submit can start from this view.
        certification_success_image.setVisibility(View.VISIBLE);
        doctor_certification.setVisibility(View.GONE);
        network_error_layout.setVisibility(View.GONE);
    }
    
    /**
     * 认证失败状态界面显示
     */
    private void certificationFailStateShow(FindCertificationDataModel dataModel) {
        certification_success_image.setVisibility(View.GONE);
        network_error_layout.setVisibility(View.GONE);
        doctor_certification.setVisibility(View.VISIBLE);
        
        // Empty or null remarks fall back to a default string; the tip becomes the fail heading, a
        // newline, then the remarks, shown in red.
        String tipString = TextUtils.isEmpty(dataModel.getCertificationRemarks()) ? getString(R.string.default_certificationRemarks) : dataModel.getCertificationRemarks();
        setTopTips(getString(R.string.certification_fail_detail) + '\n' + tipString,R.color.top_tips_color_e73d43);
        // Images from the earlier submission are displayed with cancel icons but no upload
        // prompts, while the upload flags and path fields stay unset, so each slot must be
        // cancelled and uploaded again before submitCertification will send.
        setUploadLogoVisible(false);
        setCancelUploadRedRod(true);
        
        loadImageByAddress(dataModel.getCertificateImage(), dataModel.getCertificateFrontImage(), dataModel.getCertificateReverseImage());
        // Only the button text changes here; its background and clickability keep whatever the
        // layout or an earlier state set.
        submit_certificate_info.setText(R.string.sumbit_certification_again);
    }
    
    /**
     * 认证中界面显示
     */
    private void certificatingStateShow(FindCertificationDataModel dataModel) {
        certification_success_image.setVisibility(View.GONE);
        network_error_layout.setVisibility(View.GONE);
        doctor_certification.setVisibility(View.VISIBLE);
        
        // Review in progress: the images are view-only because neither prompts nor cancel icons
        // are visible, and the submit button is disabled.
        setTopTips(R.string.recognizing,R.color.top_tips_color_e73d43);
        loadImageByAddress(dataModel.getCertificateImage(), dataModel.getCertificateFrontImage(), dataModel.getCertificateReverseImage());
        setUploadLogoVisible(false);
        setCancelUploadRedRod(false);
        setSubmitButtomState(R.string.waiting_for_certification, R.drawable.add_clinic_set_corner_brown, false);
    }
    
    /**
     * 设置顶部提示信息
     * @param stringRes  string
     * @param textColorRes color
     */
    private void setTopTips(int stringRes, int textColorRes) {
        certification_tips.setText(stringRes);
        certification_tips.setTextColor(getResources().getColor(textColorRes));
    }
    
    /**
     * Overload for text built at run time, as in the fail state where the server's remarks are
     * appended.
     */
    private void setTopTips(String tips, int textColorRes) {
        certification_tips.setText(tips);
        certification_tips.setTextColor(getResources().getColor(textColorRes));
    }
    
    /**
     * 获取认证信息
     */
    private void getCertificationInfo() {
        // Cancelable dialog stored in the shared Global field so the callback below can dismiss
        // it.
        Global.progressDialog = ProgressDialog.show(this, null,  getString(R.string.loading), true, true);
        // Session token from PersonalConfig; the same key is read for the submit and upload
        // requests.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.showCertificationInfo(TAG,token),
                JsonParserFactory.parseBaseModel(FindCertificationDataModel.class), new IResultReceiver() {
            public void onReceiveResult(int resultCode, Object resultData) {
                
                // Code 200 means resultData is the parsed FindCertificationDataModel; any other
                // code leaves it either null or an error message String.
                if (resultCode == 200) {
                    FindCertificationDataModel dataModel = (FindCertificationDataModel)resultData;
                    // Model state 1 means the call succeeded and the doctor status then picks the
                    // view. A status other than 2, 0, -1 or 1 changes nothing on screen, though
                    // the dialog is still dismissed.
                    if (1 == dataModel.getState()) {
                        if (2 == dataModel.getDoctorCertificationStatus()) {
                         // 认证成功界面
                            certificateSuccessStateShow();
                        
                         // 未认证界面
                        } else if (dataModel.getDoctorCertificationStatus() == 0) {
                            unCertificationStateShow();
                            
                         // 认证失败                         
                        } else if (-1 == dataModel.getDoctorCertificationStatus() ) {
                            certificationFailStateShow(dataModel);
                        
                        // 认证中界面
                        } else if (1 == dataModel.getDoctorCertificationStatus()) {
                            certificatingStateShow(dataModel);
                        }
                   } else {
                        // State -1 sends the user to the login screen; any other failing state
                        // shows the server's error message.
                        if (dataModel.getState() == -1){
                            LoginActivity.startActivity(DoctorCertificationActivity.this);
                        } else {
                            ToastUtils.ToastShort(getContext(),dataModel.getErrorMsg());
                        }
                   }
                } else {
                    // A transport failure replaces the whole screen with the retry layout, whose
                    // tap calls this method again.
                    network_error_layout.setVisibility(View.VISIBLE);
                    certification_success_image.setVisibility(View.GONE);
                    doctor_certification.setVisibility(View.GONE);
                    
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
                // Dismissed after every branch, including the login redirect, so the dialog does
                // not outlive the request.
                Global.progressDialog.dismiss();
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }
    
    /**
     * 从服务器端加载图片
     * @param headAddress
     * @param notification_1_address
     * @param notification_2_address
     */
    private void loadImageByAddress(String headAddress, String notification_1_address, String notification_2_address) {
        // ImageLoaderHelper shows each address in its slot view; this only displays images and
        // does not mark any slot as uploaded.
        ImageLoaderHelper.getInstance(this).displayImage(headAddress, upload_head_image_content_iv, 0);
        ImageLoaderHelper.getInstance(this).displayImage(notification_1_address, upload_certification_content_1_iv, 0);
        ImageLoaderHelper.getInstance(this).displayImage(notification_2_address, upload_certificate_content_2_iv, 0);
    }
    
    /**
     * 提交认证信息
     */
    private void submitCertification() {
        // Checks slots in screen order and reports only the first missing one; example: with the
        // head uploaded but the front missing, only the front-certificate prompt appears.
        if (!isUploadHeadImageSuccess) {
            ToastUtils.ToastShort(this, R.string.please_upload_your_head_image);
        } else if (!isUploadCertification1Success) {
            ToastUtils.ToastLong(this, R.string.please_upload_your_certification_1);
        } else if (!isUploadCertification2Success) {
            ToastUtils.ToastLong(this, R.string.please_upload_your_certification_2);
        } else {
            Global.progressDialog = ProgressDialog.show(this, null,  getString(R.string.wait_submit), true, true);
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            // Sends the three stored server paths, not image files; the files were already
            // uploaded one by one.
            HttpTaskManager.startStringRequest(DataRequestUtils.submitCertification(TAG,token, 
                    certificateImage, certificateFrontImage, certificateReverseImage),
               JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
                public void onReceiveResult(int resultCode, Object resultData) {
                    if (resultCode == 200) {
                                BaseModel dataModel = (BaseModel)resultData;
                                // On success the screen switches to the in-review look in place
                                // rather than reloading: cancel icons are hidden and the submit
                                // button stops responding.
                                if (1 == dataModel.getState()) {
                                    ToastUtils.show(DoctorCertificationActivity.this, R.string.submit_certification_success, 0);
                                    setTopTips(R.string.recognizing,R.color.top_tips_color_e73d43);
                                    setCancelUploadRedRod(false);
                                    setSubmitButtomState(R.string.waiting_for_certification, R.drawable.add_clinic_set_corner_brown, false);
                                } else {
                                    if (dataModel.getState() == -1){
                                        LoginActivity.startActivity(DoctorCertificationActivity.this);
                                    } else {
                                        ToastUtils.ToastShort(getContext(),dataModel.getErrorMsg());
                                        // A rejected submit restores the red, clickable button so
                                        // the user can try again.
                                        setSubmitButtomState(R.string.sumbit_certification, R.drawable.add_clinic_set_corner_red, true);
                                    }
                                }
                    } else {
                        // A transport failure leaves the form as it is and only shows a toast.
                        if (resultData == null) {
                            ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                        } else {
                            ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                        }
                    }
                    Global.progressDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * 设置上传按钮状态
     * @param show 
     */
    private void setUploadLogoVisible(boolean show) {
        // The logo views start a pick when tapped, so hiding all three is what makes the slots
        // read-only.
        if (show) {
            upload_head_image_logo_tv.setVisibility(View.VISIBLE);
            upload_certification_content_logo_1_tv.setVisibility(View.VISIBLE);
            upload_certificate_content_logo_2_tv.setVisibility(View.VISIBLE);
        } else {
            upload_head_image_logo_tv.setVisibility(View.GONE);
            upload_certification_content_logo_1_tv.setVisibility(View.GONE);
            upload_certificate_content_logo_2_tv.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置取消上传按钮状态
     * @param show 
     */
    private void setCancelUploadRedRod(boolean show) {
        // The cancel icons are the only way to clear a slot, so showing them is what lets the user
        // replace an image.
        if (show) {
            upload_head_image_cancel_iv.setVisibility(View.VISIBLE);
            upload_certification_content_cancel_1_iv.setVisibility(View.VISIBLE);
            upload_certificate_content_cancel_2_iv.setVisibility(View.VISIBLE);
        } else {
            upload_head_image_cancel_iv.setVisibility(View.GONE);
            upload_certification_content_cancel_1_iv.setVisibility(View.GONE);
            upload_certificate_content_cancel_2_iv.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置底部提交按钮状态
     * @param stringRes
     * @param backGroundRes
     * @param clickable
     */
    private void setSubmitButtomState(int stringRes, int backGroundRes, boolean clickable) {
        submit_certificate_info.setText(stringRes);
        submit_certificate_info.setBackgroundResource(backGroundRes);
        // setClickable(false) after setOnClickListener is what disables the button in the
        // in-review state; passing true enables it again.
        submit_certificate_info.setClickable(clickable);
    }
    
    @Override
    public void onClick(View v) {
        // View ids not listed here fall through to default, which ignores the click.
        switch (v.getId()) {
        case R.id.network_error_layout:
            getCertificationInfo();
            break;
            
        case R.id.upload_head_image_case_layout:
            // The case layouts open a full-size sample of the expected picture rather than
            // starting an upload.
            ImageDetailResActivity.startActivity(this, 0, R.drawable.head_image_case_big);
            break;
            
        case R.id.upload_head_image_logo_tv:
            // Records the slot before the chooser opens; every later step reads this field to know
            // where the image belongs.
            currentUploadImageView = UPLOAD_IMAGEVIEW_HEADIMAGE;
            openChooseImageDialogFragment();
            break;
            
        case R.id.upload_head_image_cancel_iv:
            cancelIVOnClick(upload_head_image_cancel_iv, upload_head_image_content_iv, upload_head_image_logo_tv);
            break;
            
        case R.id.upload_certificate_case_1_layout:
            ImageDetailResActivity.startActivity(this, 0, R.drawable.certification_case_1);
            break;
            
        case R.id.upload_certification_content_logo_1_tv:
            currentUploadImageView = UPLOAD_IMAGEVIEW_CERTIFICATION_1;
            openChooseImageDialogFragment();
            break;
            
        case R.id.upload_certification_content_cancel_1_iv:
            cancelIVOnClick(upload_certification_content_cancel_1_iv, upload_certification_content_1_iv, upload_certification_content_logo_1_tv);
            break;
            
        case R.id.upload_certificate_case_2_layout:
            ImageDetailResActivity.startActivity(this, 0, R.drawable.certification_case_2);
            break;
            
        case R.id.upload_certificate_content_2_logo_tv:
            currentUploadImageView = UPLOAD_IMAGEVIEW_CERTIFICATION_2;
            openChooseImageDialogFragment();
            break;
            
        case R.id.upload_certificate_content_2_cancel_iv:
            cancelIVOnClick(upload_certificate_content_cancel_2_iv, upload_certificate_content_2_iv, upload_certificate_content_logo_2_tv);
            break;
        
        case R.id.submit_certificate_info:
            submitCertification();
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 删除已上传资源
     * @param cancelIV
     * @param contentIV
     * @param uploadLogoIV
     */
    private void cancelIVOnClick(ImageView cancelIV, ImageView contentIV, TextView uploadLogoIV) {
        // Clears the preview and shows the upload prompt again, then resets the matching flag and
        // path by comparing icon references.
        cancelIV.setVisibility(View.GONE);
        contentIV.setImageBitmap(null);
        uploadLogoIV.setVisibility(View.VISIBLE);
        // Reference comparison picks which of the three slots to reset; an icon that matches none
        // of them only gets the visual reset.
        if (cancelIV == upload_head_image_cancel_iv) {
            isUploadHeadImageSuccess = false;
            certificateImage = null;
        } else if (cancelIV == upload_certification_content_cancel_1_iv) {
            isUploadCertification1Success = false;
            certificateFrontImage = null;
        } else if (cancelIV == upload_certificate_content_cancel_2_iv) {
            isUploadCertification2Success = false;
            certificateReverseImage = null;
        }
    }
        
    /**
     * 调用图片选择器
     */
    private void openChooseImageDialogFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Chooser type 1 starts the camera and type 2 the gallery, each dismissing the dialog
        // after the launch; other types do nothing here.
        ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(new ChooseImageDialogFragment.OnDialogclickListener() {
            
            @Override
            public void onButtonClick(int type, DialogFragment dialog) {
                switch (type) {
                case 1:
                    chooseCamera();
                    dialog.dismiss();
                    break;
                    
                case 2:
                    chooseLocalImage();
                    dialog.dismiss();
                    break;
                    
                default:
                    
                    break;
                }
            }
        });
        chooseDialog.show(fm, ChooseImageDialogFragment.TAG);
    }
    
    /**
     * 本地图库选择图片
     */
    private void chooseLocalImage() {
        // Picks from the shared external image store filtered to images; the chosen content Uri
        // arrives in onActivityResult as data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, REQUEST_GALLERY);
    }
    
    /**
     * 相机拍照
     */
    private void chooseCamera() {
        // With EXTRA_OUTPUT the camera writes the full-size photo to the slot's external file
        // instead of returning a thumbnail, which is why onActivityResult rebuilds that path
        // rather than reading data; with no slot set, no output file is given.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), HEAD_IMAGE_FILE_NAME)));
        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CERTIFICATION_1_FILE_NAME)));
        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CERTIFICATION_2_FILE_NAME)));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }
    
    /**
     * 裁剪图片
     * @param uri
     */
    private void resizeImage(Uri uri) {
        // Only the head slot reaches this method. If no app handles the crop action,
        // startActivityForResult throws and the exception is only logged, leaving the slot without
        // an image.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            fillIntent(intent, uri);
            startActivityForResult(intent, REQUEST_RESIZE);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        
        LogUtils.d(TAG, "REQUEST_CAMERA ======================= 222");
    }
    
    /**
     * Every crop targets the head image file because only the head slot is ever cropped.
     */
    private void fillIntent(Intent intent, Uri uri) {
        try {
            intent.putExtra("crop", "true");
            // Asks for a square crop scaled to 320x320 JPEG, returned inline as a bitmap and also
            // written to the head image file in external storage.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), HEAD_IMAGE_FILE_NAME)));
            // return-data makes the cropper put the bitmap in the result extras under "data",
            // which showResizeCameraImage reads.
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
    
    /**
     * 显示拍摄图片信息
     * @param data
     */
    @SuppressWarnings("static-access")
    private void showResizeCameraImage(Intent data, String fileType) {
        // Called for every crop result, even a cancelled one; null data or missing extras simply
        // end here and leave the slot as it was.
        if (null != data) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    LogUtils.d(TAG, "REQUEST_CAMERA ======================= 444");
                    if (photo != null) {
                        LogUtils.d(TAG, "REQUEST_CAMERA ======================= 555");
                        // Writes the cropped bitmap to the app's private files as a quality-100
                        // JPEG; saveBitmap then writes the same file again before uploading.
                        FileOutputStream fos = this.openFileOutput(HEAD_IMAGE_FILE_NAME, this.MODE_PRIVATE);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        if (null != photo) {
                            // Only a head-slot crop is shown and uploaded; a null slot key throws
                            // here and is caught and logged below.
                            if (currentUploadImageView.equals(UPLOAD_IMAGEVIEW_HEADIMAGE)) {
                                upload_head_image_content_iv.setImageBitmap(photo);
                                saveBitmap(HEAD_IMAGE_FILE_NAME, photo, fileType);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }
    
    /**
     * Writes the bitmap as a quality-100 JPEG into the app's private files directory under
     * fileName and closes the stream in finally. It then starts the upload of that file in every
     * case, because write errors are logged rather than thrown.
     */
    private void saveBitmap(String fileName, Bitmap bm, String fileType) throws IOException {
        FileOutputStream outStream = null;
        try {
            outStream = this.openFileOutput(fileName, this.MODE_PRIVATE);
            if (null != outStream) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG,"",e);
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG,"",e);
                }
            }
        }
        LogUtils.d(TAG, "REQUEST_CAMERA ======================= 777");
        uploadLocalImageFile(fileName, fileType);
    }
    
    /**
     * Resolves fileName inside getFilesDir(), the directory openFileOutput writes to, so the
     * upload reads the file saveBitmap just wrote.
     */
    private File getAvatarFile(String fileName) {  
        File file = this.getFilesDir();
        String path = file.getAbsolutePath();
        return new File(path + File.separator + fileName);
    }
        
    private void uploadLocalImageFile(String fileName, String fileType) {
        // The upload goes through a fresh xUtils HttpUtils rather than HttpTaskManager, so it is
        // not tagged with TAG.
        String uploadUrl = DataRequestUtils.getUploadUrl();
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        String mFileName = getAvatarFile(fileName).getAbsolutePath();
        
        RequestParams params = new RequestParams();
        // The token and fileType travel in the query string, while the image file is the multipart
        // body part named file.
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fileType", fileType);
        params.addBodyParameter("file",new File(mFileName));
        HttpUtils http = new HttpUtils();
        // Touching outside cannot dismiss it, but it stays cancelable with the back key because
        // the last show argument is true.
        Global.progressDialog = ProgressDialog.show(this, null,  getString(R.string.upload_ing), true, true);
        Global.progressDialog.setCanceledOnTouchOutside(false);
        http.send(HttpRequest.HttpMethod.POST, uploadUrl,  params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                LogUtils.d(TAG,"conn...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    LogUtils.d(TAG,"upload: " + current + "/" + total);
                } else {
                    LogUtils.d(TAG,"reply: " + current + "/" + total);
                }
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(TAG,"reply: " + responseInfo.result);
                UploadDataModel uploadModel = null;
                try {
                    uploadModel = JsonParserFactory.parseStringJson(UploadDataModel.class, responseInfo.result);
                    if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
                        // Example: path "/upload/" and real name "a.jpg" give "/upload/a.jpg", and
                        // a null path becomes the text "null" in front of the name. The field is
                        // set before the reply state is checked.
                        certificateImage = new StringBuilder(String.valueOf(uploadModel.getPath())).append(uploadModel.getRealName()).toString();
                    } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
                        certificateFrontImage = new StringBuilder(String.valueOf(uploadModel.getPath())).append(uploadModel.getRealName()).toString();
                    } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
                        certificateReverseImage = new StringBuilder(String.valueOf(uploadModel.getPath())).append(uploadModel.getRealName()).toString();
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG,"exception break out!!!", e);
                } catch (IOException e) {
                    LogUtils.e(TAG,"exception break out!!!", e);
                } catch (Exception e) {
                    LogUtils.e(TAG,"exception break out!!!", e);
                } finally {
                    // The finally block decides the outcome: a parse failure leaves uploadModel
                    // null and shows a network error, state -1 goes to login, any state other than
                    // 1 shows a network error, and only state 1 marks the slot done.
                    if (uploadModel == null) {
                        LogUtils.e(TAG,"uploadLocalVoiceFile uploadModel == null");
                        Global.progressDialog.dismiss();
                        ToastUtils.ToastShort(DoctorCertificationActivity.this, R.string.network_error);
                    } else if (uploadModel.getState() == -1) {
                        Global.progressDialog.dismiss();
                        LoginActivity.startActivity(DoctorCertificationActivity.this);
                    } else if (uploadModel.getState() != 1) {
                        Global.progressDialog.dismiss();
                        ToastUtils.ToastShort(DoctorCertificationActivity.this, R.string.network_error);
                    } else {
                        // Success hides the slot's upload prompt and shows its cancel icon, so a
                        // new image for that slot needs a cancel first.
                        if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
                            upload_head_image_logo_tv.setVisibility(View.GONE);
                            upload_head_image_cancel_iv.setVisibility(View.VISIBLE);
                            isUploadHeadImageSuccess = true;
                            
                        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
                            upload_certification_content_logo_1_tv.setVisibility(View.GONE);
                            upload_certification_content_cancel_1_iv.setVisibility(View.VISIBLE);
                            isUploadCertification1Success = true;
                            
                        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
                            upload_certificate_content_logo_2_tv.setVisibility(View.GONE);
                            upload_certificate_content_cancel_2_iv.setVisibility(View.VISIBLE);
                            isUploadCertification2Success = true;
                        }
                        Global.progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(TAG, error.getExceptionCode() + ":" + msg);
                // A failed upload shows the failure image with the cancel icon, so the user gets
                // back to the upload prompt through cancel, which also clears the stored path.
                Global.progressDialog.dismiss();
                if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
                    upload_head_image_logo_tv.setVisibility(View.GONE);
                    upload_head_image_cancel_iv.setVisibility(View.VISIBLE);
                    upload_head_image_content_iv.setImageResource(R.drawable.upload_image_fail);
                    isUploadHeadImageSuccess = false;
                    
                } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
                    upload_certification_content_logo_1_tv.setVisibility(View.GONE);
                    upload_certification_content_cancel_1_iv.setVisibility(View.VISIBLE);
                    upload_certification_content_1_iv.setImageResource(R.drawable.upload_image_fail);
                    isUploadCertification1Success = false;
                    
                } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
                    upload_certificate_content_logo_2_tv.setVisibility(View.GONE);
                    upload_certificate_content_cancel_2_iv.setVisibility(View.VISIBLE);
                    upload_certificate_content_2_iv.setImageResource(R.drawable.upload_image_fail);
                    isUploadCertification2Success =false;
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch reads currentUploadImageView, so the result is filed under whichever slot
        // was chosen last.
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case REQUEST_CAMERA:
            // Cancelled captures are ignored. The head photo is cropped first, while certificate
            // photos skip the crop and are scaled down directly.
            if (resultCode == RESULT_OK) {
                if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
                    // The photo is read from the file named in chooseCamera, not from data,
                    // because EXTRA_OUTPUT was set.
                    File picture = new File(Environment.getExternalStorageDirectory() + File.separator+ HEAD_IMAGE_FILE_NAME);
                    resizeImage(Uri.fromFile(picture));
                    
                } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
                    File picture = new File(Environment.getExternalStorageDirectory() + File.separator + CERTIFICATION_1_FILE_NAME);
                    Uri uri = Uri.fromFile(picture);
                    showResizeCameraImageNoCrop(upload_certification_content_1_iv, uri,uploadFileType, CERTIFICATION_1_FILE_NAME);
                    
                } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
                    File picture = new File(Environment.getExternalStorageDirectory() + File.separator + CERTIFICATION_2_FILE_NAME);
                    Uri uri = Uri.fromFile(picture);
                    showResizeCameraImageNoCrop(upload_certificate_content_2_iv, uri,uploadFileType, CERTIFICATION_2_FILE_NAME);
                }
            }
            break;
        
        case REQUEST_GALLERY:
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    // data.getData() is the content Uri of the picked image.
                    showResizeLocalImage(data.getData(),uploadFileType);
                }
            }
            break;
            
        case REQUEST_RESIZE:
            // No resultCode check here; showResizeCameraImage returns without any change when data
            // or its bitmap extra is missing.
            showResizeCameraImage(data, uploadFileType);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 本地图库选择图片后显示
     * @param uri
     */
    @SuppressWarnings("static-access")
    private void showResizeLocalImage(Uri uri, String fileType) { 
        // Same split as the camera path: head images go to the crop, while certificate images are
        // decoded from disk and subsampled.
        if (UPLOAD_IMAGEVIEW_HEADIMAGE.equals(currentUploadImageView)) {
            resizeImage(uri);
            
        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_1.equals(currentUploadImageView)) {
            showResizeLocalImageNoCrop(upload_certification_content_1_iv, uri, fileType, CERTIFICATION_1_FILE_NAME);
            
        } else if (UPLOAD_IMAGEVIEW_CERTIFICATION_2.equals(currentUploadImageView)) {
            showResizeLocalImageNoCrop(upload_certificate_content_2_iv, uri, fileType, CERTIFICATION_2_FILE_NAME);
        }
    }
    
    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only reads the size into opts and
     * allocates no pixels; the second asks for a fixed sample size of 5 whatever that size was, in
     * RGB_565 at 2 bytes per pixel. Example: an 800x600 result takes 960,000 bytes instead of
     * 1,920,000 for ARGB_8888. A missing file throws FileNotFoundException to the caller.
     */
    public static Bitmap getBitmap(String path) throws FileNotFoundException {  
        InputStream inStream = null;
        inStream = new FileInputStream(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;  
        opts.inJustDecodeBounds = true;  
        opts.inInputShareable = true;  
        opts.inPurgeable = true;  
        BitmapFactory.decodeStream(inStream, null, opts);  
        closeStream(inStream);
        opts.inSampleSize = 5; 
        opts.inJustDecodeBounds = false;
        // 第一次解码已读完流，需重新打开文件
        InputStream inStream2 = null;
        inStream2 = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(inStream2, null, opts);
        closeStream(inStream2);
        return bitmap;
        } 
    
    /**
     * Close failures are logged and swallowed so the decode can go on.
     */
    private static void closeStream(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        }
    }
    
    @SuppressWarnings("static-access")
    private void showResizeCameraImageNoCrop(ImageView clickImage, Uri uri, String fileType, String fileName) {
        ContentResolver resolver = this.getContentResolver();
        try {
            // Loads the full-size capture; a very large photo can throw OutOfMemoryError, which is
            // caught below and shown as a too-large toast.
            Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, uri);
            if (photo != null) {
                // Example: a 4000x3000 capture becomes 800x600, a fifth per side, and the original
                // is recycled as soon as the copy exists to free its memory.
                Bitmap smallBitmap = zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
                if (photo != null) {
                    photo.recycle();
                }
                // The reduced bitmap serves as the preview and is also the one written and
                // uploaded.
                clickImage.setImageBitmap(smallBitmap);
                saveBitmap(fileName, smallBitmap,fileType);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            ToastUtils.ToastShort(this, "图片过大！");
        }
    }
    
    @SuppressWarnings("static-access")
    private void showResizeLocalImageNoCrop(ImageView clickImage, Uri uri, String fileType, String fileName) { 
        // Resolves the content Uri to a file path through UploadImageUtil, because getBitmap opens
        // the path with a FileInputStream.
        String path = new UploadImageUtil(this).getLocalImagePath(this, uri);
        try {
            Bitmap bm = getBitmap(path);
            clickImage.setImageBitmap(bm);
            saveBitmap(fileName, bm, fileType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            ToastUtils.ToastShort(this, "图片过大！");
        }
    }
    
    /**
     * Scales by matrix to the target size, each factor being target over source for that axis;
     * example: height 600 from 3000 gives 0.2. The true flag asks for filtered scaling.
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }
    
    /**
     * Title-bar back: opens MyInfoActivity unless this screen was launched from MyInfoFragment,
     * then finishes in both cases.
     */
    OnClickListener actionBarLeftBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if (!MyInfoFragment.TAG.equals(startActivityResoure)) {
                MyInfoActivity.startActivity(DoctorCertificationActivity.this, 0);
            }
            
            DoctorCertificationActivity.this.finish();
        }
    };
    
    /**
     * A null context is ignored; the status is handed to IntentTools to build the launch intent.
     */
    public static void startActivity(Context context, int certification_state) {
        if (context != null) {
            context.startActivity(IntentTools.startDoctorCertificationActivity(context,certification_state));
        }
    }
    
    /**
     * Overload that also passes the launch source, which is compared with MyInfoFragment.TAG when
     * the user leaves.
     */
    public static void startActivity(Context context, int certification_state, String startActivityResoures) {
        if (context != null) {
            context.startActivity(IntentTools.startDoctorCertificationActivity(context, certification_state, startActivityResoures));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the title-bar button before the event goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!MyInfoFragment.TAG.equals(startActivityResoure)) {
                MyInfoActivity.startActivity(this, 0);
            }
            
            DoctorCertificationActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Starts the camera when EXTRA_CHOOSE_TYPE is 0 and the gallery for any other value; a bundle
     * without that key reads as 0 and so picks the camera, and a missing bundle is ignored.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("upload_image_intent_action".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    int type = bundle.getInt("EXTRA_CHOOSE_TYPE");
                    if (0 == type) {
                        chooseCamera();
                    } else {
                        chooseLocalImage();
                    }
                }
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops requests keyed by TAG, the key that both the status and the submit requests were
        // built with.
        HttpTaskManager.stop(TAG);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the XG push SDK.
        XGPushManager.onActivityStoped(this);
    }
}
