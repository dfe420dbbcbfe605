/*
 * Typed getters and setters over one private SharedPreferences file named by FILE_NAME, fetched
 * from the application instance on every call. Each getter returns the given default when the key
 * is absent. Setters use apply(), which updates memory and queues the disk write without waiting.
 * clear uses commit(), which writes synchronously. Reading a key with a different type than it was
 * stored with throws ClassCastException.
 */
package com.almevio.bluetooth.base.utils;

import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

import com.almevio.bluetooth.base.App;

/**
 * SP工具类
 */
public class SPUtils {

	/**
	 * Every method reads and writes this one file, so renaming it leaves earlier values
	 * unreachable.
	 */
	public static final String FILE_NAME = "share_data";

	public static void setBoolen(String key, boolean value) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sp.edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	public static void setInt(String key, int value) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sp.edit().putInt(key, value).apply();
	}

	public static int getInt(String key, int defaultValue) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	public static void setString(String key, String value) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	public static String getString(String key, String defaultValue) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static void setFloat(String key, float value) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sp.edit().putFloat(key, value).apply();
	}

	public static float getFloat(String key, float defaultValue) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}

	public static void setLong(String key, long value) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sp.edit().putLong(key, value).apply();
	}

	public static long getLong(String key, long defaultValue) {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static void clear() {
		SharedPreferences sp = App.instance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		// commit() blocks until the file is written, so all keys are gone on disk before this
		// returns.
		sp.edit().clear().commit();
	}

}
