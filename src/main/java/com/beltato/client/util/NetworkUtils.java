/*
 * Reports whether a network is connected and which kind.
 */
package com.beltato.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isOnline(Context context) {
		return getNetworkType(context) != 0;
	}

	/**
	 * 0: no connection; otherwise ConnectivityManager's type of the active network plus 1.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no connection.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// The offset keeps the mobile type, 0, apart from the no-connection result, so mobile
		// gives 1 and Wi-Fi 2.
		return info.getType() + 1;
	}
}
