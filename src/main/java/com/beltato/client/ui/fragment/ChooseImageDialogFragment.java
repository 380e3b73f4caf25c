/*
 * Shows a title-less dialog anchored to the bottom of the screen with three buttons. The camera
 * and album buttons call the listener with 1 and 2 and pass the dialog itself, so the listener
 * decides whether to dismiss it; the cancel button dismisses the dialog directly. Optional
 * arguments may carry EXTRA_CONSULT_ID, which is only read and logged.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltato.client.R;
import com.beltato.client.util.LogUtils;

/**
 * The listener is passed through the constructor, not the arguments. The framework re-creates the
 * dialog through the no-arg constructor, without a listener, so a re-created dialog closes itself.
 */
@SuppressLint("ValidFragment")
public class ChooseImageDialogFragment extends DialogFragment {
    public static final String TAG = ChooseImageDialogFragment.class.getSimpleName();
    private Button btnCamera; // 调用相机
    private Button btnLocal; // 调用本地相册
    private Button btnCancel; // 取消对话框
    private long consultId;
    private String brocastAction;
    /**
     * Set only through the constructor and not saved with the instance state; the click handlers
     * call it without a null check.
     */
    private OnDialogclickListener listener;
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_LOCAL = 1;
    private static final int REQUEST_CAMERA = 30;
    private static final int REQUEST_GALLERY = 31;
    private static final int REQUEST_RESIZE = 32;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String IMAGE_FILE_NAME = "clinic_backgroud.jpg";



    @SuppressLint("ValidFragment")
    public static ChooseImageDialogFragment newInstance(Bundle bundle, OnDialogclickListener listener) {
        // Use this factory rather than the no-arg constructor, which leaves listener null.
        ChooseImageDialogFragment fragment = new ChooseImageDialogFragment(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChooseImageDialogFragment() {
    }

    public ChooseImageDialogFragment(OnDialogclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is built, so the no-title style only takes
        // effect when it is set here.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (listener == null) {
            dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_choose, container, false);
        // Setting gravity on the window attributes before the view is returned places the dialog
        // against the bottom edge.
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParams touches no views, so it can run first; initListener needs the buttons that
        // initView finds.
        initParams();
        initView(view);
        initListener();
    }

    private void initParams() {
        if (getArguments() != null) {
            // Read with getInt and widened to long; a missing key yields 0.
            consultId = getArguments().getInt("EXTRA_CONSULT_ID");
            LogUtils.d(TAG, "consultId=============== " + consultId);
        }
    }

    private void initView(View view) {
        btnCamera = (Button) view.findViewById(R.id.btn_camera); // 拍照
        btnLocal = (Button) view.findViewById(R.id.btn_local); // 相册选择图片
        btnCancel = (Button) view.findViewById(R.id.btn_cancel); // 取消

    }

    protected void initListener() {
        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onButtonClick(1, ChooseImageDialogFragment.this);
            }
        });
        btnLocal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onButtonClick(2, ChooseImageDialogFragment.this);
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseImageDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * type is 1 for the camera and 2 for the album, and dialog is the instance that raised the
     * call.
     */
    public interface OnDialogclickListener {
        public void onButtonClick(int type, DialogFragment dialog);
    }
}
