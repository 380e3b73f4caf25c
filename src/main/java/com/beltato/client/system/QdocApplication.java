package com.beltato.client.system;

import android.app.Application;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.push.common.XGPushUtil;

/**
 * The application: sets up the preference store, the image loader and push registration.
 */
public class QdocApplication extends Application {

	private static QdocApplication instance;

	public static QdocApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PersonalConfig.init(this);
		ImageLoaderHelper.getInstance(this);
		// The token the push service answers with is kept as EXTRA_DEVICE_TOKEN.
		XGPushUtil.setXGPush(this);
	}
}
