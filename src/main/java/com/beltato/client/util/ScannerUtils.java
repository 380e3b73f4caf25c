package com.beltato.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Saves pictures into the gallery.
 */
public class ScannerUtils {

	/** How the gallery learns of the new picture. */
	public enum ScannerType {
		MEDIA
	}

	/**
	 * Saves the bitmap as JPEG in folder dirName of the external storage and lets the media
	 * scanner add it to the gallery.
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, ScannerType type, String dirName) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dirName),
				System.currentTimeMillis() + ".jpg");
		try {
			BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath());
		} catch (IOException e) {
			ToastUtils.ToastShort(context, "保存失败");
			return;
		}
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
		ToastUtils.ToastShort(context, "图片已保存至" + file.getParent());
	}
}
