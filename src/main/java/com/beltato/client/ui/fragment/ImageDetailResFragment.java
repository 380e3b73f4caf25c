/*
 * Shows one drawable resource in an image view with PhotoViewAttacher attached, and closes the
 * host activity on a photo tap. It must be created through newInstance, because onViewCreated
 * reads the resource id from the arguments that newInstance sets.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltato.client.R;
import com.beltato.client.ui.view.photoview.PhotoViewAttacher;

/**
 * 显示一张资源图片，可缩放；单击关闭所在页面。
 */
public class ImageDetailResFragment extends Fragment {

	public static ImageDetailResFragment newInstance(int imageRes) {
		ImageDetailResFragment f = new ImageDetailResFragment();
		Bundle args = new Bundle();
		args.putInt("res", imageRes);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The resource is set synchronously, so the layout's loading indicator is hidden at once.
		view.findViewById(R.id.loading).setVisibility(View.GONE);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setImageResource(getArguments().getInt("res"));
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View v, float x, float y) {
				// This finishes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
	}
}
