/*
 * Shows one image from a URL inside ImageDetailActivity, with zoom and pan handled by
 * PhotoViewAttacher. The URL comes from the "url" argument set by newInstance and read back in
 * onCreate. Views are bound in onViewCreated, and the load starts in onActivityCreated, toggling a
 * progress bar and toasting a message for each failure type. A tap on the photo finishes the
 * activity, and a long press shows the activity's bottom bar.
 */
package com.beltato.client.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltato.client.R;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.ui.view.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;// 图片的url
    /** 图片显示 */
    private ImageView mImageView;
    /** 图片精细化调整 */
    private PhotoViewAttacher mAttacher;
    /** 图片加载进度显示 */
    private ProgressBar progressBar;
    /**
     * 所在的Activity
     */
    private ImageDetailActivity act;
    /**
     * @param imageUrl
     * @return
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Stored under "url", the same key onCreate reads back.
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }
    View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only shows the host activity's bottom bar; nothing in this class hides it again.
            // Returning true consumes the long press.
            act.getLly_bottom().setVisibility(View.VISIBLE);
            return true;
        }
    };

    /**
     * The empty public constructor lets the framework recreate the fragment, after which the URL
     * comes back from the arguments.
     */
    public ImageDetailFragment() {
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setmImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the URL is null and is passed to the loader as null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParams();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onViewCreated, so that mImageView, progressBar and mAttacher already
        // exist when the callbacks run.
        ImageLoaderHelper.getInstance(getActivity()).displayImage(mImageUrl, mImageView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Each listed failure type maps to its own toast text. Any other value
                        // leaves message null, and then no toast is shown.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        // The activity check skips the toast if the fragment has been detached by
                        // the time the load fails.
                        if (getActivity() != null&& message!=null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        // Tells the attacher to update so its zoom and pan state matches the newly
                        // drawn bitmap.
                        mAttacher.update();
                    }
                });
    }

    public void initView(View view) {
        // The cast throws ClassCastException under any other host activity, and the long-press
        // listener depends on this reference.
        act = (ImageDetailActivity) getActivity();
        mImageView = (ImageView) view.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnLongClickListener(longClick);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
    }

    public void initParams() {

    }

    public void initListener() {

    }

}
