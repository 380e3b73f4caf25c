package com.beltato.client.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltato.client.system.Common;

/**
 * 个人配置: the app's key-value store (qdoc.ini). Every put is written through at once;
 * asyncCommit flushes anything still pending.
 */
public class PersonalConfig {

	private static SharedPreferences mPrefs;
	private static SharedPreferences.Editor mEditor;

	/**
	 * Called by QdocApplication.onCreate before anything reads the store.
	 */
	public static void init(Context context) {
		mPrefs = context.getSharedPreferences(Common.CONFIG_FILENAME, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
	}

	/**
	 * A missing key reads as "", never null.
	 */
	public static String getString(String key) {
		return mPrefs.getString(key, "");
	}

	public static int getInt(String key) {
		return mPrefs.getInt(key, 0);
	}

	public static boolean getBoolean(String key) {
		return mPrefs.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public static boolean hasKey(String key) {
		return mPrefs.contains(key);
	}

	public static void putString(String key, String value) {
		mEditor.putString(key, value).apply();
	}

	public static void putInt(String key, int value) {
		mEditor.putInt(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value).apply();
	}

	public static void remove(String key) {
		mEditor.remove(key).apply();
	}

	public static void asyncCommit() {
		mEditor.apply();
	}
}
