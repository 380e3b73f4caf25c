/*
 * All toasts share one static Toast, which each show cancels first.
 */
package com.beltato.client.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through one shared Toast, so a new text replaces the one shown and hide() cancels it.
 */
public class ToastUtils {

	private static Toast mToast;

	public static void ToastShort(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastShort(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context context, String text) {
		showText(context, text, Toast.LENGTH_LONG);
	}

	public static void ToastLong(Context context, int resId) {
		show(context, resId, Toast.LENGTH_LONG);
	}

	public static void show(Context context, int resId, int duration) {
		showText(context, context.getString(resId), duration);
	}

	private static void showText(Context context, String text, int duration) {
		// Cancelling the previous toast first lets a new text appear at once instead of waiting
		// behind it.
		hide();
		mToast = Toast.makeText(context, text, duration);
		mToast.show();
	}

	public static void hide() {
		if (mToast != null) {
			mToast.cancel();
			// Clearing the field makes a second hide() harmless and lets the next show start
			// fresh.
			mToast = null;
		}
	}
}
