/*
 * Wraps universal-image-loader as a process-wide singleton. The first getInstance call initialises
 * the library with its default configuration, built on the application context. Each displayImage
 * call builds options that cache in memory and on disk. The three overloads differ only in the
 * placeholder resource and an optional loading listener.
 */
package com.beltato.client.system;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载: shows images through universal-image-loader, cached in memory and on disk.
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	private ImageLoaderHelper(Context context) {
		// The guard skips initialisation if the library was already set up, so it is never
		// initialised twice.
		if (!ImageLoader.getInstance().isInited()) {
			// The application context is used, so the library keeps no reference to an activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * synchronized so that two threads calling at once can't create two helpers; the context
	 * passed in later calls is ignored.
	 */
	public static synchronized ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHelper(context);
		}
		return instance;
	}

	private DisplayImageOptions options(int defaultRes) {
		// Options are rebuilt on every display call.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (defaultRes != 0) {
			// One resource id serves all three states: loading, empty URI and failure.
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		return builder.build();
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, 0);
	}

	/**
	 * defaultRes is shown while loading, for an empty url and on failure; 0 means none.
	 */
	public void displayImage(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
	}

	public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		// The listener overload always passes 0, so it shows no placeholder.
		ImageLoader.getInstance().displayImage(url, imageView, options(0), listener);
	}
}
