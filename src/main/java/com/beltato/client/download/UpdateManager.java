/*
 * Shows a version-update prompt and acts on the user's answer. A caller passes the download URL,
 * offered version name, feature notes and a forced flag to checkUpdateInfo, which stores them in
 * fields and builds a three-line message for a HintDlg. Button type 2 starts UpdateService with
 * the app name and URL. Button type 1 and the Back key exit the app when the update is forced.
 * Otherwise, when autoUpdate is set, they save the offered version name under EXTAR_VERSION_NAME
 * in PersonalConfig.
 */
package com.beltato.client.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.ui.BaseActivity;
import com.beltato.client.ui.dialog.HintDlg;

/**
 * 
 * @类名: UpdateManager
 * @描述: 客户端版本更新逻辑类
 */
public class UpdateManager {

	public static final String TAG = UpdateManager.class.getSimpleName();

	private static String tag = "UpdateManager";

	private Context mContext;
	// 通知对话框
	private Dialog noticeDialog;
	// 下载对话框
	private Dialog downloadDialog;
	// 进度条
	private ProgressBar mProgress;
	private int progress;

	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;

	private String apkUrl = "";
	private String app_version_name = "";
	private String app_explain = "";

	private Thread downLoadThread;
	private boolean interceptFlag = false;

	// 是否强制更新，true是强制更新，false不是强制更新
	private boolean isForcedUpdates = false;
	private boolean autoUpdate;

	/**
	 * autoUpdate decides whether declining the prompt records the offered version; the context
	 * must be able to start a service and resolve the strings used below.
	 */
	public UpdateManager(Context context, boolean mAutoUpdate) {
		this.mContext = context;
		this.autoUpdate = mAutoUpdate;
	}

	// 外部接口
	public void checkUpdateInfo(String mApkUrl, String mVersion, String mExplain, boolean isZHupdate) {
		this.app_version_name = mVersion;
		this.app_explain = mExplain;
		this.apkUrl = mApkUrl;
		this.isForcedUpdates = isZHupdate;
		// The fields must be set before the dialog is shown, because its listeners read them when
		// the user answers, not when the dialog is built.
		showVersionUpdateDialog();
	}

	// 显示版本更新通知对话框
	private void showVersionUpdateDialog() {
		// The message has three lines: the installed version from Global.APP_VERSION_NAME, the
		// offered version, then the feature notes, each resource string used as a format pattern
		// filled with one value.
		String message = String.format(mContext.getString(R.string.str_update_msg_version), Global.APP_VERSION_NAME) + "\n";
		message = message + String.format(mContext.getString(R.string.str_update_msg), app_version_name) + "\n";
		message = message + String.format(mContext.getString(R.string.str_add_features) + "\n", app_explain);
		String title = mContext.getString(R.string.str_update_title);
		String ok_text = mContext.getString(R.string.str_update);
		String cancle_text = "";
		// A forced update labels the cancel button as leaving the app, which matches what the type
		// 1 handler does.
		if (isForcedUpdates) {
			cancle_text = mContext.getString(R.string.str_out_off_app);
		} else {
			cancle_text = mContext.getString(R.string.str_no_update);
		}
		showDialog(message, title, cancle_text, ok_text);
	}

	private void showDialog(String mMsg, String mTitle, String mCancle, String mOk) {
		HintDlg mHintDlg = new HintDlg(mContext, mMsg, mTitle, mCancle, mOk, new HintDlg.OnDialogclickListener() {

			@Override
			public void onButtonClick(int type, Dialog mDialog) {
				// Type 1 takes the cancel path and type 2 the download path; any other value is
				// ignored and leaves the dialog open.
				switch (type) {
					case 1:
						if (isForcedUpdates) {
							// 强制更新，点击取消退出程序
							mDialog.dismiss();
							BaseActivity.exitApplication(mContext);
						} else {
							// The declined version is saved only when autoUpdate is set, with
							// asyncCommit called after putString to store it.
							if (autoUpdate) {
								// 自动更新
								PersonalConfig.putString("EXTAR_VERSION_NAME", app_version_name);
								PersonalConfig.asyncCommit();
							}
							mDialog.dismiss();
						}
						break;
					case 2:
						// 后台更新
						Intent updateIntent = new Intent(mContext, UpdateService.class);
						// The service gets the display name and APK URL under the keys app_name
						// and apk_url; the dialog closes without waiting for the download.
						updateIntent.putExtra("app_name", mContext.getResources().getString(R.string.app_name));
						updateIntent.putExtra("apk_url", apkUrl);
						mContext.startService(updateIntent);
						mDialog.dismiss();
						break;
				}
			}
		}, R.layout.version_update_dialog, false);

		// 返回键
		mHintDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int isFinish, KeyEvent event) {
				switch (isFinish) {
					case KeyEvent.KEYCODE_BACK:
						// Acting only on a released, non-repeated Back press keeps a held key from
						// exiting or saving more than once.
						if ((event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
							if (isForcedUpdates) {
								// 强制更新，点击返回键退出程序
								BaseActivity.exitApplication(mContext); // 调用 退出方法
							} else {
								if (autoUpdate) {
									// 自动更新
									PersonalConfig.putString("EXTAR_VERSION_NAME", app_version_name);
									PersonalConfig.asyncCommit();
								}
							}
						}
						break;
					default:
						break;
				}
				// Returning false leaves the key event unconsumed, so the dialog's own Back
				// handling still runs after this listener.
				return false;
			}
		});
		mHintDlg.show();
	}

}
