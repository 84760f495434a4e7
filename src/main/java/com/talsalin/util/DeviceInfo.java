/*
 * Gathers device facts for reporting: CPU name, ids, screen size, network type and operator,
 * locale and last known location. Each method that takes a context returns a fallback for a null
 * one instead of failing. The two id methods share one preferences file, TalsalinBoost_Droid, and
 * keep a generated UUID under a separate key for each. This way a device without a system value
 * still reports the same id on later calls.
 */
package com.talsalin.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	public static final String logTag = DeviceInfo.class.getSimpleName();

	/**
	 * Reads only the first line of /proc/cpuinfo and keeps the text after its first colon, so
	 * "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". A line with no colon is kept whole, since
	 * indexOf gives -1 and substring then starts at 0. Read errors leave "unknown".
	 */
	public static final String getCpuInfo() {
		String cpuInfo = "unknown";
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 1024);
			String str = br.readLine();
			br.close();
			fr.close();
			Logger.logDebug(logTag, "cpu info : "+str);
			if (!TextUtils.isEmpty(str)) {
				str = str.substring(str.indexOf(':') + 1).trim();
				cpuInfo = str;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return cpuInfo;
	}

	/**
	 * A null context gives an empty string. When the system id is empty, a random UUID is stored
	 * in the TalsalinBoost_Droid preferences under generate_android_id. After a successful save,
	 * later calls return that same value.
	 */
	public final static String getAndroidId(Context context) {
		String androidId = "";
		if (null != context) {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			if (TextUtils.isEmpty(androidId)) {
				androidId = PreferenceHelper.getPreferenceValue(context,
						"TalsalinBoost_Droid", "generate_android_id");
				if (TextUtils.isEmpty(androidId)) {
					androidId = generateUuid();
					PreferenceHelper.savePreference(context, "TalsalinBoost_Droid",
							"generate_android_id", androidId);
				}
			}
		}

		return androidId;
	}

	/**
	 * Returns "height*width", where width takes the longer side when the metrics follow the
	 * orientation. A portrait 1080x1920 display gives width 1920 and height 1080; with physical
	 * false, width drops by 38, giving "1080*1882". With no context or window manager, the 800 and
	 * 480 defaults are used.
	 */
	public final static String getScreenSize(Context context, boolean physical) {
		int width = 800;
		int height = 480;

		if (null != context) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				if (getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
					width = metrics.widthPixels;
					height = metrics.heightPixels;
				} else {
					width = metrics.heightPixels;
					height = metrics.widthPixels;
				}
			}
		}

		if (!physical) {
			width -= 38;
		}

		return height + "*" + width;
	}

	private static String generateUuid() {
		Logger.logDebug(logTag, "[generateId] ... start .");
		String guid = UUID.randomUUID().toString();
		Logger.logDebug(logTag, "[generateId] guid : " + guid);
		return guid;
	}

	/**
	 * Uses the telephony id only when READ_PHONE_STATE is granted. Otherwise, or when that id is
	 * empty, it falls back to a UUID kept under generate_device_id, created and saved the first
	 * time it is needed.
	 */
	public final static String getDeviceId(Context context) {
		String deviceId = "";

		if (context != null) {
			int phoneStatePermission = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = phoneStatePermission == PackageManager.PERMISSION_GRANTED ? tm.getDeviceId() : "";
			} catch (SecurityException e) {
				// From API 29 the telephony id is refused even with the permission: use the UUID.
				deviceId = "";
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = PreferenceHelper.getPreferenceValue(context,
						"TalsalinBoost_Droid", "generate_device_id");
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = generateUuid();
					PreferenceHelper.savePreference(context, "TalsalinBoost_Droid",
							"generate_device_id", deviceId);
				}
			}
		}

		return deviceId;
	}

	/**
	 * Returns the active network's ConnectivityManager type only when it is connected or
	 * connecting. A missing permission, manager or network, a disconnected network, a null context
	 * or any exception all give 1.
	 */
	public final static int getNetworkType(Context context) {
		int networkType = 1;

		try {
			if (context != null) {
				// Any result other than PERMISSION_GRANTED counts as not granted.
				if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
					return 1;
				}
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				if (cm == null) {
					return 1;
				}
				
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null) {
					return 1;
				} else {
					if (info.isConnectedOrConnecting()) {
						return info.getType();
					} else {
						return 1;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return networkType;
	}

	/**
	 * A null context gives null; otherwise the result is the operator string from the
	 * TelephonyManager.
	 */
	public final static String getNetworkOperator(Context context) {
		if (context == null) {
			return null;
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getNetworkOperator();
		}
	}
	
	/**
	 * The context is only checked for null; the country comes from the JVM default locale, not
	 * from the context.
	 */
	public final static String getCountryCode(Context ctx) {
		if (ctx == null) {
			return null;
		}
		
		String country = Locale.getDefault().getCountry();
		return country;
	}

	public final static int getScreenOrientation(Context context) {
		if (context == null) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Needs at least one location permission. GPS is read only with fine permission. If that gives
	 * nothing and the network provider exists and is enabled, its fix is read, but null is
	 * returned when coarse permission is absent. So an app with only fine permission and no GPS
	 * fix gets null.
	 */
	public static Location findLastLocation(Context context) {
		if (context == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		int coarsePermission = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
				context.getPackageName());
		int finePermission = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
				context.getPackageName());
		if ((coarsePermission == PackageManager.PERMISSION_GRANTED)
				|| (finePermission == PackageManager.PERMISSION_GRANTED)) {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return null;
			} else {
				Location location = null;
				List<String> list = locationManager.getAllProviders();
				if (list == null || list.isEmpty()) {
					return null;
				} else {
					if (list.contains("gps")
							&& finePermission == PackageManager.PERMISSION_GRANTED) {
						location = locationManager.getLastKnownLocation("gps");
					}
					if (location == null && list.contains("network")) {
						if (locationManager.isProviderEnabled("network")) {
							if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
								return null;
							}
							location = locationManager.getLastKnownLocation("network");
						}
					}
					return location;
				}
			}
		} else {
			Logger.logWarning(logTag, "not granded location permission");
			return null;
		}
	}
	/**
	 * Takes the language from the default locale, or gives "unknown" for a null context, an empty
	 * value or an exception.
	 */
	public final static String getLanguage(Context context) {
		String lng = "unknown";
		if (null != context) {
			try {

				String deviceLng = Locale.getDefault().getLanguage();
				if (!TextUtils.isEmpty(deviceLng)) {
					lng = deviceLng;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return lng;
	}

}
