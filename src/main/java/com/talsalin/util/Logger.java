/*
 * Static switches for Android logging. With the filter off, every message is written while enabled
 * is true. With the filter on, only messages whose tag was added through addTag are written. The
 * whitelist and both flags are shared by all callers.
 */
package com.talsalin.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger {
	private static boolean enabled = true;
	private static boolean filterEnabled = false;
	private static String defaultTag = "TrackSdk";
	private static List tagWhitelist = new ArrayList();

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	/**
	 * @param filterEnabled
	 *            the filterEnabled to set
	 */
	public static void setFilterEnabled(boolean filterEnabled) {
		Logger.filterEnabled = filterEnabled;
	}

	/**
	 * Skips tags already present, so the whitelist holds each tag once.
	 */
	public static void addTag(String tag) {
		if (!tagWhitelist.contains(tag))
			tagWhitelist.add(tag);
	}

	/**
	 * Uses the same checks as logWarning and logError, which differ only in the Log level they
	 * call.
	 */
	public static void logDebug(String tag, String message) {
		if (filterEnabled) {
			if (enabled && tagWhitelist.contains(tag)) {
				Log.d(tag, message);
			}
		} else {
			if (enabled) {
				Log.d(tag, message);
			}
		}
	}

	public static void logWarning(String tag, String message) {
		if (filterEnabled) {
			if (enabled && tagWhitelist.contains(tag)) {
				Log.w(tag, message);
			}
		} else {
			if (enabled) {
				Log.w(tag, message);
			}
		}
	}

	public static void logError(String tag, String message) {
		if (filterEnabled) {
			if (enabled && tagWhitelist.contains(tag)) {
				Log.e(tag, message);
			}
		} else {
			if (enabled) {
				Log.e(tag, message);
			}
		}
	}
}
