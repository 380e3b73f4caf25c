package com.beltato.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapFromRes(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The rotation (0, 90, 180, 270) the camera recorded in the photo's exif data.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Saves as JPEG at the given path (folders made as needed).
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		saveJpeg(bitmap, new File(path), 100);
	}

	/**
	 * Saves as JPEG under fileName in the app's files folder and returns fileName.
	 */
	public static String saveBitmap(Context context, String fileName, Bitmap bitmap) throws IOException {
		saveJpeg(bitmap, new File(context.getFilesDir(), fileName), 100);
		return fileName;
	}

	/**
	 * Saves as JPEG of the given quality under fileName in the app's files folder.
	 */
	public static void saveBitmapByAbsolutePath(Context context, String fileName, Bitmap bitmap, int quality)
			throws IOException {
		saveJpeg(bitmap, new File(context.getFilesDir(), fileName), quality);
	}

	private static void saveJpeg(Bitmap bitmap, File file, int quality) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
