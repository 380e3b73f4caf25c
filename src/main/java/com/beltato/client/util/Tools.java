/*
 * Converts dip to pixels, copies text to the clipboard, compares dotted version strings and rounds
 * decimals.
 */
package com.beltato.client.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;

public class Tools {

	public static int convertDIP2PX(Context context, double dip) {
		// Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.5 gives 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}

	public static void setClipBoard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip gets no label; the text replaces whatever the clipboard held.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * Whether newVersion is later than oldVersion, compared number by number ("1.10" after
	 * "1.9"); an empty oldVersion is earlier than any.
	 */
	public static boolean versionContrast(String oldVersion, String newVersion) {
		if (StringUtils.isEmpty(newVersion)) {
			return false;
		}
		if (StringUtils.isEmpty(oldVersion)) {
			return true;
		}
		String[] olds = oldVersion.split("\\.");
		String[] news = newVersion.split("\\.");
		// A missing part counts as 0, so "1.2" and "1.2.0" are equal and the result is false.
		for (int i = 0; i < Math.max(olds.length, news.length); i++) {
			// Parts that are not numbers also count as 0 through number().
			int o = i < olds.length ? number(olds[i]) : 0;
			int n = i < news.length ? number(news[i]) : 0;
			if (n != o) {
				return n > o;
			}
		}
		return false;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * value rounded half up to scale decimals.
	 */
	public static double divide(double value, int scale) {
		// valueOf works from the double's decimal text, so 2.675 at scale 2 gives 2.68.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
