/*
 * Keeps tracker state in its own preferences file: an install flag, the last seen app version
 * code, a last-active date string and a last send time. Each method fetches the preferences
 * through PreferenceHelper. When that returns null, reads fall back to a fixed default (false, 1,
 * "" or -1) and writes report failure. Writes use commit, so they finish before returning and
 * report success as a boolean.
 */
package com.talsalin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talsalin.util.PreferenceHelper;

/**
 * 统计相关的本地存储
 */
final class AnalyticsPrefs {

    private static final String PREFS_NAME = "talsalin_analitics";
    private static final String KEY_APP_INSTALL = "ia"; //激活事件
    private static final String KEY_APP_VERSION = "lv"; //app版本
    private static final String KEY_APP_LAST_DATE = "lad";  //最后登录的日期(精确到日)
    private static final String KEY_APP_EVENT_LAST_SEND_TIME = "lst"; //最后一次发送时间

    /**
     * Returns false until markInstalled has succeeded once.
     */
    public static boolean isInstalled(Context context) {
        boolean result = false;
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
        if (sharedPreferences != null) {
            result = sharedPreferences.getBoolean(KEY_APP_INSTALL, false);
        }
        return result;
    }

    /**
     * Returns commit's result, or false when no preferences are available.
     */
    public static boolean markInstalled(Context context) {
        boolean result = false;
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);

        if (sharedPreferences == null) {
            return result;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_APP_INSTALL, true);
        return editor.commit();
    }


    /**
     * Versions of 0 or below are not stored and are reported as not saved.
     */
    public static boolean saveVersion(Context context, int version) {
        boolean result = false;
        if (version > 0) {
            SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(KEY_APP_VERSION, version);
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * Defaults to 1 when nothing is stored, so a caller comparing a version code against a missing
     * entry compares against 1.
     */
    public static int getVersion(Context context) {
        int result = 1;
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
        if (sharedPreferences != null) {
            result = sharedPreferences.getInt(KEY_APP_VERSION, 1);
        }
        return result;
    }

    /**
     * Null or empty dates are not stored.
     */
    public static boolean saveLastDate(Context context, String date) {
        boolean result = false;
        if (!TextUtils.isEmpty(date)) {
            SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_APP_LAST_DATE, date);
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * Returns "" when nothing is stored, which differs from any non-empty date string a caller
     * compares against.
     */
    public static String getLastDate(Context context) {
        String result = "";
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
        if (sharedPreferences != null) {
            result = sharedPreferences.getString(KEY_APP_LAST_DATE, "");
        }
        return result;
    }


    /**
     * -1 means no send time is stored; subtracting it from the current time gives a gap larger
     * than any normal interval.
     */
    public static long getLastSendTime(Context context) {
        long result = -1;
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, PREFS_NAME);
        if (sharedPreferences != null) {
            result = sharedPreferences.getLong(KEY_APP_EVENT_LAST_SEND_TIME, -1);
        }
        return result;
    }

}
