/*
 * Each call builds its own toast, so toasts queue rather than replace one another.
 */
package com.beltato.client.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts at a chosen place on the screen (bottom unless told).
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, Gravity.BOTTOM);
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Bottom keeps the default position and offset; any other gravity is centred across, e.g.
		// TOP gives top centre.
		if (gravity != Gravity.BOTTOM) {
			toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		toast.show();
	}
}
