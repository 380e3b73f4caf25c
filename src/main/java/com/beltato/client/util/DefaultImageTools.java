/*
 * Lazily decodes the network-error and empty-state drawables into bitmaps and keeps them in static
 * fields, so every caller afterwards shares the same two instances without passing through any
 * setup order.
 */
package com.beltato.client.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltato.client.R;

public class DefaultImageTools {
	private static final String TAG = DefaultImageTools.class.getSimpleName();
	private static Bitmap mNoticeErrorBitmap;
	private static Bitmap mNoticeEmptyBitmap;

	public static Bitmap getNoticeErrorBitmap(Context context) {
		// If decoding yields null the field stays null, so the next call tries to decode again.
		if (mNoticeErrorBitmap == null) {
			mNoticeErrorBitmap = BitmapUtils.getBitmapFromRes(context, R.drawable.icon_network);
		}
		return mNoticeErrorBitmap;
	}

	public static Bitmap getNoticeEmptyBitmap(Context context) {
		if (mNoticeEmptyBitmap == null) {
			mNoticeEmptyBitmap = BitmapUtils.getBitmapFromRes(context, R.drawable.icon_empty);
		}
		return mNoticeEmptyBitmap;
	}
}
