/*
 * Base dialog that, on creation, clears the window background and narrows the dialog by a fixed
 * pixel margin chosen from the screen density. Subclasses call super.onCreate first and then set
 * their own content.
 */
package com.beltato.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class BaseDlg extends Dialog {
	private String TAG = "MessageDlg";

	private Window window;
	private Context context;

	/**
	 * New Dialog
	 * 
	 * @param context
	 */
	public BaseDlg(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		window = this.getWindow();
		// 获取屏幕的分辨率..然后根据屏幕的分辨率计算对话框的宽度
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int densityDPI = dm.densityDpi;
		// Lower densities get a smaller margin: at 320 dpi and 1080 pixels wide the dialog is 780
		// pixels, and a density not listed here, such as 480, loses 450 pixels.
		if (densityDPI == 120 || densityDPI == 160) {
			wl.width = dm.widthPixels - 150;

		} else if (densityDPI == 240 || densityDPI == 320) {
			wl.width = dm.widthPixels - 300;
		} else {
			wl.width = dm.widthPixels - 450;
		}

		window.setAttributes(wl);
	}
}
