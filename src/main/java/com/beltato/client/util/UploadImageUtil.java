package com.beltato.client.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the camera or the gallery and prepares it for upload.
 */
public class UploadImageUtil {

	/** Longest side of an image sent to the server. */
	private static final int MAX_SIDE = 1280;

	public UploadImageUtil(Context context) {
	}

	/**
	 * Takes a photo into fileName on the external storage root.
	 */
	public void chooseCamera(Fragment fragment, String fileName, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
		fragment.startActivityForResult(intent, requestCode);
	}

	public void chooseLocalImage(Fragment fragment, String mimeType, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file behind a picked image; an image with no file of its own is copied into the cache.
	 */
	public String getLocalImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// no DATA column: copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File copy = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return copy.getAbsolutePath();
		} catch (Exception e) {
			closeQuietly(in);
			closeQuietly(out);
			if (copy != null) {
				copy.delete();
			}
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * An upright JPEG copy of the image at most MAX_SIDE pixels long, in the cache; its path.
	 * The original path when it cannot be read.
	 */
	public String uploadImageCompressAndRotate(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		int degree = BitmapUtils.readPictureDegree(path);
		if (degree != 0) {
			bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
		}
		File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			BitmapUtils.saveBitmap(bitmap, out.getAbsolutePath());
			return out.getAbsolutePath();
		} catch (IOException e) {
			return path;
		}
	}
}
