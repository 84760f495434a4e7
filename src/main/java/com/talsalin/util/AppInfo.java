/*
 * Reads facts about the app's own package from the PackageManager: a channel label, the version
 * code and the version name. A missing package is logged instead of thrown, so callers get a
 * fallback value: 0 for the code and "1.0.0" for the name.
 */
package com.talsalin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfo {
	private static final String logTag = AppInfo.class.getSimpleName();
	
	/**
	 * Passes useMeta false, so the result is the package name, or null for a null context.
	 */
	public static String getChannel(Context context) {
		return resolveChannel(context, false);
	}
	
	/**
	 * With useMeta false this returns the package name. Otherwise it returns the TALSALIN_CHANNEL
	 * meta-data value, falling back to the package name when that value is absent or empty. A null
	 * context gives null.
	 */
	public static String resolveChannel(Context context, boolean useMeta) {
		String packageName = null;
		if (null != context) {
			try {
				packageName = context.getPackageName();
				if (!useMeta) {
					return packageName;
				}
				
				PackageManager pm = context.getPackageManager();
				// Meta-data is loaded only when GET_META_DATA is in the flags. Without it,
				// ai.metaData would be null and the channel lookup would be skipped.
				ApplicationInfo ai = pm.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);

				if ((null != ai) && (null != ai.metaData)) {
					String channel = ai.metaData.getString("TALSALIN_CHANNEL");
					if (!TextUtils.isEmpty(channel)) {
						return channel;
					}
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}			
		}
		// Reached when the meta-data lookup fails or gives no channel; holds the package name, or
		// null when the context was null.
		return packageName;
	}
	
	/**
	 * The context must not be null, because it is used without a check. A missing package or null
	 * info gives 0.
	 */
	public static int getVersionCode(Context context) {
		Logger.logDebug(logTag, "[getVersionCode] ... ");
		int ver = 0;
		String packageName = context.getPackageName();
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			ver = packageInfo == null ? 0 : packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDebug(logTag, "[getVersionCode] " + e.getMessage());
		}
		
		Logger.logDebug(logTag, "[getVersionCode] versionCode : " + ver);
		return ver;
	}
	
	public static String getVersionName(Context context) {
		String versionName = null;
		String packageName = context.getPackageName();
		PackageManager manager = context.getPackageManager();
		try {
			
			PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			versionName = (packageInfo == null) ? null: packageInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDebug(logTag, "[getVersionName] " + e.getMessage());
		}
		
		Logger.logDebug(logTag, "[getVersionName] versionName : " + versionName);
		// A null name, from a lookup failure or from a package without versionName, is reported as
		// "1.0.0".
		return versionName != null ? versionName : "1.0.0";
	}
	
}
