/*
 * This is a started service. onStartCommand reads the extras, picks update.apk in the external
 * cache (or the internal cache), posts a 0% notice and downloads on a new thread. download streams
 * the body to the file and reports progress through notify. On success the notice becomes
 * tap-to-install and the installer starts; on failure a failure notice replaces it. The service
 * stops itself in either case.
 */
package com.beltato.client.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新: downloads the apk of extra "apk_url" in the background, shows the progress in a
 * notification titled by extra "app_name", then offers the install.
 */
public class UpdateService extends Service {

	/**
	 * A single id means each notify call replaces the previous notice instead of adding a new one.
	 */
	private static final int NOTIFICATION_ID = 0x7d1;

	private NotificationManager mNotificationManager;
	private String mAppName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no extras, so the service stops at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mAppName = intent.getStringExtra("app_name");
		final String apkUrl = intent.getStringExtra("apk_url");
		// getExternalCacheDir returns null when external storage is unavailable. The fixed name
		// means each new download overwrites the old file.
		final File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
		notify("0%", 0, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					download(apkUrl, apk);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UpdateService.this.notify("下载完成，点击安装", 100, install);
					startActivity(install);
				} catch (Exception e) {
					UpdateService.this.notify("下载失败", 0, null);
				}
				// The no-argument stopSelf stops the service after both success and failure.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String apkUrl, File apk) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
		// getContentLength gives -1 when the length is unknown; percent then stays 0 and no
		// progress updates appear.
		int total = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(apk);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				// done is a long, so done * 100 cannot overflow. For example, 52,000 bytes of
				// 1,000,000 gives 5%.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notice is only refreshed after a gain of at least 5 points, for example 0 to
				// 5 and then 5 to 10, which limits the number of notification posts.
				if (percent >= shown + 5) {
					shown = percent;
					notify(percent + "%", percent, null);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
	}

	/**
	 * Shows text and progress; a tap starts action when given.
	 */
	private void notify(String text, int progress, Intent action) {
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(mAppName).setContentText(text);
		if (action == null) {
			// The notice is ongoing only strictly between 0 and 100, so the 0% notice and the
			// failure notice (progress 0) can be swiped away.
			builder.setProgress(100, progress, false).setOngoing(progress > 0 && progress < 100);
		} else {
			// FLAG_UPDATE_CURRENT makes the new install intent replace the extras of an earlier
			// pending intent with request code 0.
			builder.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, action,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
