/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. Registration answers with a token made once on the device
 * and kept there; pushes reach the app as broadcasts (see XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	private static final String PREFS = "tpush";
	private static final String TOKEN = "token";

	/**
	 * Registers the device; the callback gets the device token on the main thread, and the
	 * app's receiver gets the register result.
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(TOKEN, token).apply();
		}
		if (XGPushConfig.debug) {
			Log.d("XGPushManager", "registerPush token=" + token);
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				callback.onSuccess(deviceToken, 0);
			}
		});
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER).putExtra(XGPushBaseReceiver.EXTRA_TOKEN,
				token));
	}

	/**
	 * Stops pushes to the device. The token belongs to the device and app, so it is kept and a
	 * later registration answers the same one.
	 */
	public static void unregisterPush(Context context) {
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
	}

	private static Intent feedback(Context context, int type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
	}

	/** The stand-in counts no activity time. */
	public static void onActivityStoped(Activity activity) {
	}

	/** The stand-in schedules no local notifications, so there are none to clear. */
	public static void clearLocalNotifications(Context context) {
	}
}
