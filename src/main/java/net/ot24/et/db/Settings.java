package net.ot24.et.db;

import android.content.Context;
import android.content.SharedPreferences;

import net.ot24.et.utils.Runtimes;

/**
 * Key/value settings of the SDK, kept in the preferences file the app reads as well.
 */
public class Settings {

	/**
	 * The app reads the SDK's keys (loingNum, answerNum, ...) from this file too.
	 */
	public static final String PREFS_NAME = "ipcall_main_prefer";

	private static SharedPreferences prefs() {
		return Runtimes.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	private Settings() {
	}
}
