/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. The app's subclass is declared in the manifest for the
 * actions ACTION_PUSH_MESSAGE and ACTION_FEEDBACK.
 *
 * A push is delivered as a broadcast ACTION_PUSH_MESSAGE to the app's package with the extras
 * EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT (the JSON the server attached) and
 * EXTRA_PUSH_TYPE: TYPE_NOTIFICATION (default) shows a notification and calls
 * onNotifactionShowedResult; tapping it calls onNotifactionClickedResult. TYPE_TEXT calls
 * onTextMessage without a notification.
 * ACTION_FEEDBACK carries the push service's answers (EXTRA_FEEDBACK_TYPE): registration
 * (EXTRA_ERROR_CODE, EXTRA_TOKEN), unregistration, and a tap on a notification (EXTRA_ACTION_TYPE
 * plus the push's extras).
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_PUSH_TYPE = "push_type";
	public static final int TYPE_NOTIFICATION = 1;
	public static final int TYPE_TEXT = 2;

	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
	public static final int FEEDBACK_REGISTER = 1;
	public static final int FEEDBACK_UNREGISTER = 2;
	public static final int FEEDBACK_CLICKED = 3;
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_TOKEN = "token";
	/** 0: the notification was opened, 2: it was cleared */
	public static final String EXTRA_ACTION_TYPE = "action_type";

	private static int notificationId;

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			if (intent.getIntExtra(EXTRA_PUSH_TYPE, TYPE_NOTIFICATION) == TYPE_TEXT) {
				onTextMessage(context, new XGPushTextMessage(title, content, customContent));
			} else {
				showNotification(context, intent);
				onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
			}
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
			case FEEDBACK_REGISTER:
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
				break;
			case FEEDBACK_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case FEEDBACK_CLICKED:
				onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent,
						intent.getLongExtra(EXTRA_ACTION_TYPE, 0)));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the push in the status bar; a tap comes back to this receiver as FEEDBACK_CLICKED.
	 */
	private void showNotification(Context context, Intent push) {
		Intent click = new Intent(push).setAction(ACTION_FEEDBACK).setClass(context, getClass())
				.putExtra(EXTRA_FEEDBACK_TYPE, FEEDBACK_CLICKED).putExtra(EXTRA_ACTION_TYPE, 0L);
		int id = ++notificationId;
		int icon = context.getApplicationInfo().icon;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(push.getStringExtra(EXTRA_TITLE)).setContentText(push.getStringExtra(EXTRA_CONTENT))
				.setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(context, id, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
