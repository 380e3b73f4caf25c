package com.beltato.client.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarUtil {

	/**
	 * colored true paints the status bar in colorRes; false gives it back its default look.
	 */
	public static void setSystemStatusBar(boolean colored, int colorRes, Activity activity) {
		if (activity == null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		Window window = activity.getWindow();
		if (colored) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}
}
