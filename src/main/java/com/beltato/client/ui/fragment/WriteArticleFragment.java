/*
 * Builds the screen for writing an article with a title, body text, two share checkboxes and up to
 * three image slots. Tapping a slot records its index in current_upload_layout_index, opens a
 * camera-or-gallery dialog, and onActivityResult passes the chosen local file to
 * uploadLocalImageFile. That method may rotate or recompress the file, then POSTs it and shows a
 * progress dialog. On success, operateUploadSuccessResponse stores the returned remote path for
 * that slot, shows a preview and reveals the next slot. The title-bar submit button sends the
 * title, body and the stored remote paths through submitArticle. Upload slots and submit share
 * Global.progressDialog, which each callback dismisses.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.BitmapUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 写文章
 * <p>
 * 整个上传流程是 首先选择本地的图片或拍照， 然后上传图片获取远程图片的路径， 然后保存文章是提交的所有是图片的路径
 * <p>
 * <p>
 * 整个写文章界面， 在原来的默认界面上， 隐藏的有两个上传图片的按钮， 初始状态下只显示了一个上传图片按钮. 一旦第一个上传图片按钮上传图片成功， 就显示第二个上传图片按钮
 * 第二个上传图片按钮上传成功后， 就显示第三个上传图片按钮
 *
 */
public class WriteArticleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the request tag through getReqestTag and passed into
     * DataRequestUtils.saveDoctorArticle when submitting.
     */
    public static final String TAG = WriteArticleFragment.class.getSimpleName();

    private TitleBar mTitleBar;
    private EditText write_article_title;
    private EditText write_article_content;


    private RelativeLayout upload_article_photo_layout_1;
    private RelativeLayout upload_article_photo_layout_2;
    private RelativeLayout upload_article_photo_layout_3;

    private TextView upload_article_photo_tv_1;
    private TextView upload_article_photo_tv_2;
    private TextView upload_article_photo_tv_3;

    private ImageView upload_article_photo_content_iv_1;
    private ImageView upload_article_photo_content_iv_2;
    private ImageView upload_article_photo_content_iv_3;

    private ImageView upload_article_photo_cancle_iv_1;
    private ImageView upload_article_photo_cancle_iv_2;
    private ImageView upload_article_photo_cancle_iv_3;


    // 保存把本地图片上传到 服务端， 服务端返回的 远程图片访问路径
    private String upload_article_image_path_1;
    /**
     * Null or empty means the slot has no uploaded image. The submit listener skips such slots,
     * and the cancel handlers set them back to null.
     */
    private String upload_article_image_path_2;
    private String upload_article_image_path_3;

    /**
     * Slot identifiers compared by value in the upload callbacks. Only their being distinct
     * matters, not the numbers themselves.
     */
    private static final int UPLOAD_ARTICLE_IMAGE_LAYOUT_1 = 9;
    private static final int UPLOAD_ARTICLE_IMAGE_LAYOUT_2 = 10;
    private static final int UPLOAD_ARTICLE_IMAGE_LAYOUT_3 = 11;
    /**
     * Set when a slot's upload text is tapped and read later in onActivityResult, so the image
     * returned from camera or gallery goes to the slot the user last tapped.
     */
    private int current_upload_layout_index;

    /**
     * Read once in initParam and sent as the "token" query parameter of every image upload.
     */
    private String token;
    private String firstImagePath;  // 保存的是手机上的本地图片路径， 可能是拍照的图片path，  也可能是图库中的某张图片的path
    private String middleImagePath; // 存放文章图片的中等大小的图片， 用于上传给服务器


    private static final int PHOTO_PICKED_WITH_DATA = 3021; // 从图库中选取图片的requestCode
    private static final int CAMERA_WITH_DATA = 3023; // 通过相机拍照的requestCode

    /**
     * File name under external storage that the camera is told to write to. The CAMERA_WITH_DATA
     * branch reads the same name back, so both places must agree.
     */
    private String CAMERA_MIDDLE_IMAGE_PATH = "camera_middle_image_path.jpg";

    /**
     * Their checked states are sent with the article in submitArticle.
     */
    private CheckBox cb_share_to_doctor;
    private CheckBox cb_share_to_patient;

    /**
     * Creates the fragment and attaches the given bundle as its arguments.
     */
    public static WriteArticleFragment getInstance(Bundle bundle) {
        WriteArticleFragment fragment = new WriteArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_write_article, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before listeners are attached and before initParam, because
        // initParam may start an upload whose callbacks touch the slot views.
        initView(view);

        initListener();

        initParam();
    }

    private void initView(View view) {

        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // The right-hand text of the title bar acts as the submit button, wired to
        // actionBarRightBtnListener. The left icon goes back.
        mTitleBar.setTitleInfoWithRightText(R.string.write_article_title,
                R.drawable.icon_back, R.string.submit, actionBarLeftBtnListener,
                actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));

        write_article_title = (EditText) view.findViewById(R.id.write_article_title);
        write_article_content = (EditText) view.findViewById(R.id.write_article_content);

        upload_article_photo_layout_1 = (RelativeLayout) view
                .findViewById(R.id.upload_article_photo_layout_1);
        upload_article_photo_layout_2 = (RelativeLayout) view
                .findViewById(R.id.upload_article_photo_layout_2);
        upload_article_photo_layout_3 = (RelativeLayout) view
                .findViewById(R.id.upload_article_photo_layout_3);

        upload_article_photo_tv_1 = (TextView) view.findViewById(R.id.upload_article_photo_tv_1);
        upload_article_photo_tv_2 = (TextView) view.findViewById(R.id.upload_article_photo_tv_2);
        upload_article_photo_tv_3 = (TextView) view.findViewById(R.id.upload_article_photo_tv_3);

        upload_article_photo_content_iv_1 = (ImageView) view
                .findViewById(R.id.upload_article_photo_content_iv_1);
        upload_article_photo_content_iv_2 = (ImageView) view
                .findViewById(R.id.upload_article_photo_content_iv_2);
        upload_article_photo_content_iv_3 = (ImageView) view
                .findViewById(R.id.upload_article_photo_content_iv_3);

        upload_article_photo_cancle_iv_1 = (ImageView) view
                .findViewById(R.id.upload_article_photo_cancle_iv_1);
        upload_article_photo_cancle_iv_2 = (ImageView) view
                .findViewById(R.id.upload_article_photo_cancle_iv_2);
        upload_article_photo_cancle_iv_3 = (ImageView) view
                .findViewById(R.id.upload_article_photo_cancle_iv_3);

        cb_share_to_doctor = (CheckBox) view.findViewById(R.id.cb_share_to_doctor);
        cb_share_to_patient = (CheckBox) view.findViewById(R.id.cb_share_to_patient);

    }

    private void initListener() {

        // Only the upload texts and cancel icons get click handling; the preview image views are
        // not clickable.
        upload_article_photo_tv_1.setOnClickListener(this);
        upload_article_photo_tv_2.setOnClickListener(this);
        upload_article_photo_tv_3.setOnClickListener(this);

        upload_article_photo_cancle_iv_1.setOnClickListener(this);
        upload_article_photo_cancle_iv_2.setOnClickListener(this);
        upload_article_photo_cancle_iv_3.setOnClickListener(this);
    }

    private void initParam() {

        // 9 is UPLOAD_ARTICLE_IMAGE_LAYOUT_1, so slot 1 is the default target.
        current_upload_layout_index = 9;

        token = PersonalConfig.getString("EXTRA_TOKEN");


        // setFirstImagePath must be called before the view is created for this to run. The preset
        // local image is then uploaded straight into slot 1 without opening the chooser dialog.
        if (firstImagePath != null) {

            uploadLocalImageFile(UPLOAD_ARTICLE_IMAGE_LAYOUT_1, firstImagePath);
        }
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the host activity without saving or asking for confirmation.
            getActivity().finish();
        }
    };

    /**
     * 提交按钮
     */
    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Nothing happens unless OnKeyDownUtil.isValidClick allows the click.
            if (OnKeyDownUtil.isValidClick()) {

                String artTitle = write_article_title.getText().toString().trim();

                String artContent = write_article_content.getText().toString().trim();

                // Checks run in order: title, then body, then images. Only the first failing check
                // shows a toast.
                if (TextUtils.isEmpty(artTitle)) {
                    ToastUtils.ToastShort(getActivity(), R.string.article_title_not_null);
                } else if (TextUtils.isEmpty(artContent)) {
                    ToastUtils.ToastShort(getActivity(), R.string.article_content_not_null);
                } else {

                    // Slot order is kept and empty slots are skipped. For example, if slot 1 was
                    // cancelled and slots 2 and 3 hold paths, the list is [path2, path3].
                    ArrayList<String> imageUrls = new ArrayList<String>();

                    if (!TextUtils.isEmpty(upload_article_image_path_1)) {
                        imageUrls.add(upload_article_image_path_1);
                    }
                    if (!TextUtils.isEmpty(upload_article_image_path_2)) {
                        imageUrls.add(upload_article_image_path_2);
                    }
                    if (!TextUtils.isEmpty(upload_article_image_path_3)) {
                        imageUrls.add(upload_article_image_path_3);
                    }

                    // At least one uploaded image is required before anything is sent.
                    if (imageUrls.size() == 0) {
                        ToastUtils.ToastShort(getActivity(), R.string.at_least_one_img);
                    } else {

                        submitArticle(artTitle, artContent, imageUrls);
                    }
                }
            }
        }
    };


    @Override
    public String getReqestTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Upload-text taps pick the target slot and open the chooser. Cancel taps reset the slot's
        // views and forget its remote path.
        switch (v.getId()) {

            case R.id.upload_article_photo_tv_1:
                current_upload_layout_index = UPLOAD_ARTICLE_IMAGE_LAYOUT_1;
                openChooseImageDialogFragment();
                break;
            case R.id.upload_article_photo_cancle_iv_1:
                cancleUploadImageOperate(upload_article_photo_tv_1,
                        upload_article_photo_content_iv_1, upload_article_photo_cancle_iv_1);
                // Clearing the path stops this image from being included on submit.
                upload_article_image_path_1 = null;
                break;
            case R.id.upload_article_photo_tv_2:
                current_upload_layout_index = UPLOAD_ARTICLE_IMAGE_LAYOUT_2;
                openChooseImageDialogFragment();
                break;
            case R.id.upload_article_photo_cancle_iv_2:
                cancleUploadImageOperate(upload_article_photo_tv_2,
                        upload_article_photo_content_iv_2, upload_article_photo_cancle_iv_2);
                upload_article_image_path_2 = null;
                break;
            case R.id.upload_article_photo_tv_3:
                current_upload_layout_index = UPLOAD_ARTICLE_IMAGE_LAYOUT_3;
                openChooseImageDialogFragment();
                break;
            case R.id.upload_article_photo_cancle_iv_3:
                cancleUploadImageOperate(upload_article_photo_tv_3,
                        upload_article_photo_content_iv_3, upload_article_photo_cancle_iv_3);
                upload_article_image_path_3 = null;
                break;
        }
    }

    /**
     * 取消按钮操作
     */
    private void cancleUploadImageOperate(TextView upload_icon, ImageView uploadContent,
                                          ImageView cancle_icon) {

        // Restores the slot's idle look. Slots that were revealed after this one stay visible, and
        // no file is deleted.
        upload_icon.setVisibility(View.VISIBLE);
        uploadContent.setImageBitmap(null);
        cancle_icon.setVisibility(View.GONE);
    }

    /**
     * All three slots share this one file name, so each rotated or compressed upload overwrites
     * the file written by the previous one.
     */
    private String middleImageFileName = "article_image.jpg";

    private void openChooseImageDialogFragment() {

        FragmentManager fm = getFragmentManager();
        // The dialog reports the user's choice through onButtonClick.
        ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(
                new ChooseImageDialogFragment.OnDialogclickListener() {
                    @Override
                    public void onButtonClick(int type, DialogFragment dialog) {
                        // Type 1 launches the camera and type 2 the gallery. Any other type is
                        // ignored, and the dialog is not dismissed by this code.
                        switch (type) {
                            case 1:
                                doTakePhoto();
                                dialog.dismiss();
                                break;
                            case 2:
                                doPickPhotoFromGallery();
                                dialog.dismiss();
                                break;
                        }
                    }
                });

        chooseDialog.show(fm, ChooseImageDialogFragment.TAG);
    }

    /**
     * 调用相机拍照
     *
     */
    private void doTakePhoto() {

        try {
            // Because EXTRA_OUTPUT is set, the photo is written to the fixed external file rather
            // than returned in the intent. onActivityResult reads it from that path.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CAMERA_MIDDLE_IMAGE_PATH)));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {

            // Shown when no app can handle the capture intent.
            Toast.makeText(getContext(), "photoPickerNotFoundText", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调用图库
     *
     */
    private void doPickPhotoFromGallery() {


        // 直接获取本地的图片， 不进行剪切操作
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Asks for any image type from the external media store. The result arrives as a content
        // Uri in onActivityResult.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks fall through, so the slot keeps its current state.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case PHOTO_PICKED_WITH_DATA: {

                    // A gallery result without data is dropped silently.
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();

                    UploadImageUtil uploadImageUtil = new UploadImageUtil(getActivity());

                    // The content Uri is turned into a filesystem path, because
                    // uploadLocalImageFile works on files by path.
                    final String selectImagePath = uploadImageUtil
                            .getLocalImagePath(getActivity(), uri);

                    uploadLocalImageFile(current_upload_layout_index, selectImagePath);

                    break;
                }


                case CAMERA_WITH_DATA: {

                    String storageState = Environment.getExternalStorageState();
                    // The camera wrote to external storage, so the file is only read back when
                    // that storage is mounted. Otherwise the user gets a "no SD card" toast.
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        File savedir = new File(Environment.getExternalStorageDirectory()
                                + File.separator + CAMERA_MIDDLE_IMAGE_PATH);

                        uploadLocalImageFile(current_upload_layout_index, savedir.getAbsolutePath());

                    } else {
                        ToastUtils.ToastShort(getContext(), R.string.no_sd_card);
                    }

                    break;
                }

                default:
                    break;
            }
        }
    }


    /**
     * Builds a path in the app's internal files directory. For example, "article_image.jpg"
     * becomes <filesDir>/article_image.jpg.
     */
    private File getAvatarFile(String curFileName) {

        File rootPath = getActivity().getFilesDir();
        String mainPath = rootPath.getAbsolutePath();
        return new File(mainPath + File.separator + curFileName);
    }


    /**
     * 上传图片到服务器
     *
     * @param path 所要上传的本地图片路径
     */
    private void uploadLocalImageFile(final int currentIndex, final String path) {

        // Token and file type go in the query string, and the image itself goes in the multipart
        // body as "file".
        String uploadUrl = DataRequestUtils.getUploadUrl();

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fileType", "repArticle");

        // 超过1MB的图片先压缩再上传
        long fileSizeLimit = 1;
        // Integer division makes this true only from 2,097,152 bytes. A 1,500,000-byte file gives
        // 1, which is not greater than 1, so it is sent as is; 2,500,000 bytes gives 2 and is
        // recompressed.
        boolean bigImage = new File(path).length() / 1048576L > fileSizeLimit;


        try {
            // Reads the image's rotation. Any non-zero value means the bitmap is rotated and
            // re-saved before upload.
            int degree = BitmapUtils.readPictureDegree(path);
            if (degree != 0) {

                Bitmap beforeRotateBm = BitmapUtils.getBitmap(path);
                Bitmap afterBotateBm = BitmapUtils.rotaingImageView(degree, beforeRotateBm);
                // Saves the rotated bitmap at quality 100 under the shared file name. Its path is
                // then rebuilt with getAvatarFile, in the files directory.
                BitmapUtils.saveBitmapByAbsolutePath(getContext(), middleImageFileName,
                        afterBotateBm, 100);

                // Only the unrotated source bitmap is recycled here.
                beforeRotateBm.recycle();

                File avatarFile = getAvatarFile(middleImageFileName);
                middleImagePath = avatarFile.getAbsolutePath();

                // A large rotated image is decoded again from the rotated file and re-saved at
                // quality 90 over the same file.
                if (bigImage) {
                    Bitmap middleBm = BitmapUtils.getBitmap(middleImagePath);
                    BitmapUtils.saveBitmapByAbsolutePath(getContext(), middleImageFileName, middleBm, 90);

                }

                params.addBodyParameter("file", new File(middleImagePath));
            } else {

                // A large, unrotated image is recompressed at quality 90 into the shared file, and
                // that file is uploaded instead of the original.
                if (bigImage) {
                    Bitmap middleBm = BitmapUtils.getBitmap(path);
                    BitmapUtils.saveBitmapByAbsolutePath(getContext(), middleImageFileName, middleBm, 90);
                    File avatarFile = getAvatarFile(middleImageFileName);
                    middleImagePath = avatarFile.getAbsolutePath();


                    params.addBodyParameter("file", new File(middleImagePath));

                } else {

                    // A small, unrotated image is uploaded from its original location untouched.
                    params.addBodyParameter("file", new File(path));
                }
            }

            // The progress dialog is only shown once all bitmap work has finished. If a
            // FileNotFoundException or IOException escapes the steps above, no dialog appears and
            // no request is sent.
            HttpUtils http = new HttpUtils();

            Global.progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.upload_ing), true, true);

            Global.progressDialog.setCanceledOnTouchOutside(false);


            // The callbacks run after the request completes, so anything they read from fields has
            // the value it holds at that time, not at send time.
            http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String msg) {

                            // On failure the slot shows the failure image and its upload text
                            // again. Any remote path already stored for the slot is left
                            // untouched.
                            if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_1) {

                                uploadImageFailOperate(upload_article_photo_tv_1,
                                        upload_article_photo_content_iv_1, upload_article_photo_cancle_iv_1);

                            } else if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_2) {

                                uploadImageFailOperate(upload_article_photo_tv_2,
                                        upload_article_photo_content_iv_2, upload_article_photo_cancle_iv_2);

                            } else if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_3) {

                                uploadImageFailOperate(upload_article_photo_tv_3,
                                        upload_article_photo_content_iv_3, upload_article_photo_cancle_iv_3);

                            }


                            Global.progressDialog.dismiss();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {


                            // The preview uses the same file that was uploaded: the original for
                            // small, unrotated images, otherwise the shared processed file.
                            if (!bigImage && degree == 0) {
                                operateUploadSuccessResponse(currentIndex, path, responseInfo);
                            } else {
                                operateUploadSuccessResponse(currentIndex, middleImagePath, responseInfo);
                            }


                            Global.progressDialog.dismiss();
                        }

                    });
        } catch (FileNotFoundException e) {
            // Bitmap or file errors are only logged, and the slot stays unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the upload reply and, on success, fills in the slot named by currentIndex. path is
     * the local file used for the preview.
     */
    private void operateUploadSuccessResponse(int currentIndex, String path, ResponseInfo<String> responseInfo) {

        String fileName;
        try {
            UploadDataModel uploadModel = JsonParserFactory.parseStringJson(
                    UploadDataModel.class, responseInfo.result);
            // A refused upload carries no path, so the slot is left as it was.
            if (uploadModel.getState() != 1) {
                ToastUtils.ToastShort(getContext(), R.string.network_error);
                return;
            }

            fileName = uploadModel.getRealName();
            // The remote path is the server's directory path followed directly by the stored file
            // name, with no separator added here.
            String uploadImgPath = uploadModel.getPath() + fileName;

            if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_1) {

                // Each branch shows the preview, swaps the upload text for the cancel icon,
                // reveals the next slot and records the remote path.
                setImageView(upload_article_photo_content_iv_1, path);

                uploadImageSucessOperate(upload_article_photo_tv_1, upload_article_photo_cancle_iv_1,
                        upload_article_photo_layout_2);

                upload_article_image_path_1 = uploadImgPath;

            } else if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_2) {

                setImageView(upload_article_photo_content_iv_2, path);

                uploadImageSucessOperate(upload_article_photo_tv_2, upload_article_photo_cancle_iv_2,
                        upload_article_photo_layout_3);
                upload_article_image_path_2 = uploadImgPath;

            } else if (currentIndex == UPLOAD_ARTICLE_IMAGE_LAYOUT_3) {

                setImageView(upload_article_photo_content_iv_3, path);

                // Slot 3 is the last one, so there is no next layout to reveal.
                uploadImageSucessOperate(upload_article_photo_tv_3, upload_article_photo_cancle_iv_3,
                        null);

                upload_article_image_path_3 = uploadImgPath;

            }

        } catch (JSONException e) {
            // Any parse or model error is only logged, so the slot keeps no new path and stays as
            // it was.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A decode failure only shows a toast. The caller still records the remote path, so the image
     * is submitted even without a preview.
     */
    private void setImageView(ImageView articleContent, String path) {
        try {
            Bitmap middleBm = BitmapUtils.getBitmap(path);
            articleContent.setImageBitmap(middleBm);
        } catch (Exception e) {
            ToastUtils.ToastShort(getContext(), "图片过大！");
        }
    }

    /**
     * Unlike cancelling, this puts a failure drawable in the preview instead of clearing it.
     */
    private void uploadImageFailOperate(TextView upload_icon, ImageView uploadContent,
                                        ImageView cancle_icon) {
        upload_icon.setVisibility(View.VISIBLE);
        uploadContent.setImageResource(R.drawable.upload_image_fail);
        cancle_icon.setVisibility(View.GONE);
    }

    /**
     * A successful upload hides the slot's upload text, shows its cancel icon and makes the next
     * slot visible, which is how slots 2 and 3 appear.
     */
    private void uploadImageSucessOperate(TextView upload_icon, ImageView cancle_icon,
                                          RelativeLayout nextVisibleUploadLayout) {

        upload_icon.setVisibility(View.GONE);
        cancle_icon.setVisibility(View.VISIBLE);

        if (nextVisibleUploadLayout != null) {
            nextVisibleUploadLayout.setVisibility(View.VISIBLE);
        }
    }


    private void submitArticle(String artTitle, String artContent,
                               ArrayList<String> imageUrls) {

        // The submit progress dialog replaces Global.progressDialog and is dismissed at the end of
        // the result callback.
        Global.progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.wait_submit), true, true);

        // The token is read fresh here rather than taken from the field set in initParam.
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(DataRequestUtils.saveDoctorArticle(TAG, token, artTitle, artContent,
                imageUrls, cb_share_to_doctor.isChecked(), cb_share_to_patient.isChecked()),
                JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int status, Object result) {

                // status 200 means a parsed BaseModel arrived. Its state then decides the outcome:
                // 1 succeeds, -1 requires login, and anything else shows the server's error
                // message.
                if (status == 200) {

                    BaseModel baseModel = (BaseModel) result;
                    int baseState = baseModel.getState();
                    if (1 == baseState) {

                        ToastUtils.ToastShort(getContext(), R.string.save_article_success);

                        // 更新我的文章列表
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                                new Intent("refresh_my_article_action"));

                        // The activity closes only after the refresh broadcast has been sent, so
                        // the article list can reload.
                        getActivity().finish();

                    } else if (-1 == baseState) {

                        // 跳转到登录
                        LoginActivity.startActivity(getActivity());
                    } else {

                        ToastUtils.ToastShort(getContext(), baseModel.getErrorMsg());
                    }

                } else {

                    // For non-200 status, a non-null result is shown as a String message, and null
                    // gives a generic network error.
                    if (result == null) {

                        ToastUtils.ToastShort(getContext().getApplicationContext(),
                                R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(),
                                (String) result);
                    }
                }
                // Reached on every branch, including after finish, so the dialog never stays open.
                Global.progressDialog.dismiss();
            }
        });
    }

    /**
     * Must be called before onViewCreated, because initParam is the only code that reads this
     * value.
     */
    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

}
