/*
 * Reads and writes string values in named private SharedPreferences files. Every call goes through
 * openPreferences, which returns null for a null context or an empty name. The value methods treat
 * that null as nothing stored or nothing saved.
 */
package com.talsalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {
	private static final String logTag = PreferenceHelper.class.getSimpleName();

	/**
	 * Always opens with MODE_PRIVATE, so only this app can read the file.
	 */
	public static SharedPreferences getPreferences(Context context, String name) {
		return openPreferences(context, name, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences openPreferences(Context context, String name, int mode) {
		Logger.logDebug(logTag, "[getPreferences] name : " + name + " mode : " + mode);
		SharedPreferences pref;
		if (null == context || TextUtils.isEmpty(name)) {
			Logger.logDebug(logTag, "[getPreferences] context or name is null --> return null . ");
			pref = null;
		} else {
			pref = context.getSharedPreferences(name, mode);
		}

		return pref;
	}
	
	/**
	 * Returns an empty string when the preferences are unavailable or the key is missing, so
	 * callers can test both cases with TextUtils.isEmpty.
	 */
	public static String getPreferenceValue(Context context, String name, String key) {
		Logger.logDebug(logTag, "[getPreferences] ... ");
		String value = "";
		SharedPreferences prefs = getPreferences(context, name);
		if (null == prefs) {
			Logger.logDebug(logTag, "[getPreferences] preferences is null . ");
		} else {
			value = prefs.getString(key, "");
			Logger.logDebug(logTag, "[getPreferences] key: " + key + " value : " + value);
		}

		return value;
	}
	
	/**
	 * Uses commit, which writes synchronously and reports the result. False also means the
	 * preferences could not be opened.
	 */
	public static boolean savePreference(Context context, String name, String key,
			String value) {
		Logger.logDebug(logTag, "[savePreferences] key: " + key + " value : " + value);
		boolean success = false;
		SharedPreferences prefs = getPreferences(context, name);
		if (null == prefs) {
			Logger.logDebug(logTag, "[savePreferences] preferences is null . ");
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			success = editor.commit();
			Logger.logDebug(logTag, "[savePreferences] successed : " + success);
		}

		return success;
	}
}
