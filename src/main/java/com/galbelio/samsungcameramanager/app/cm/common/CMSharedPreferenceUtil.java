/*
 * Reads and writes typed values in one private SharedPreferences file. Each call looks the file up
 * by name from the given Context, so callers keep no handle and this class holds no state of its
 * own.
 */
package com.galbelio.samsungcameramanager.app.cm.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The connection manager's preferences, all in one private file.
 */
public class CMSharedPreferenceUtil {
	private static final String PREF_NAME = "cm_preference";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		// Returns defValue when the key is absent, and throws ClassCastException if the key was
		// stored with another type.
		return prefs(context).getString(key, defValue);
	}

	public static int getInteger(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getBool(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void put(Context context, String key, String value) {
		// commit() writes to storage before it returns, so the value is saved once put returns;
		// its success result is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
