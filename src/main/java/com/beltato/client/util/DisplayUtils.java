/*
 * Converts between screen pixels and density-independent pixels, and reads the screen density.
 */
package com.beltato.client.util;

import android.content.Context;

public class DisplayUtils {

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Adding 0.5 rounds to the nearest whole dip: 31 px at density 2 gives 15.5 + 0.5, so 16.
	 */
	public static int pxToDip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
