package com.beltato.client.util;

import android.os.SystemClock;

/**
 * Drops repeated taps.
 */
public class OnKeyDownUtil {

	private static final long VALID_INTERVAL = 1000;
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	private static long lastValidClick;
	private static long lastClick;
	private long lastBtnClick;

	/**
	 * true when the last accepted tap was at least one second ago; the tap is then accepted.
	 */
	public static boolean isValidClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastValidClick < VALID_INTERVAL) {
			return false;
		}
		lastValidClick = now;
		return true;
	}

	/**
	 * true for a tap within half a second of the last tap accepted here.
	 */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastClick < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClick = now;
		return false;
	}

	/**
	 * Like isValidClick, for this button only.
	 */
	public boolean isInValidBtnClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastBtnClick < VALID_INTERVAL) {
			return false;
		}
		lastBtnClick = now;
		return true;
	}
}
