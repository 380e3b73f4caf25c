package com.beltato.client.config;

import android.preference.PreferenceManager;

import com.beltato.client.system.QdocApplication;

/**
 * 全局配置: app-wide values in the default shared preferences (not tied to the logged-in doctor).
 */
public class GlobalConfig {

	public static String getString(String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(QdocApplication.getInstance()).getString(key, defValue);
	}
}
