/*
 * Queries ConnectivityManager for connection state. isOnline and isAnyNetworkConnected report
 * connectivity, while getNetworkType, isWifi and getNetworkTypeName all start from
 * getActiveNetworkInfo, which returns null when there is no manager or no active network.
 */
package fm.muses.android.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	/**
	 * Whether the active network is connected.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing active network counts as offline.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	public static boolean isAnyNetworkConnected(Context ctx) {
		ConnectivityManager conn = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}

		NetworkInfo[] info = conn.getAllNetworkInfo();

		if (info == null) {
			return false;
		}

		// Scans every network, not only the active one, so a connected network that is not active
		// also counts.
		for (int i = 0; i < info.length; i++) {
			if (info[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}

	public static NetworkInfo getActiveNetworkInfo(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Logger.warn("DownloadManager", "couldn't get connectivity manager");
			return null;
		}

		return cm.getActiveNetworkInfo();
	}

	public static int getNetworkType(final Context context) {
		final NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			// -1 marks no active network, so isWifi then returns false.
			return -1;
		}

		return info.getType();
	}

	public static boolean isWifi(final Context context) {
		final int type = getNetworkType(context);

		return type == ConnectivityManager.TYPE_WIFI;
	}

	public static String getNetworkTypeName(final Context context) {
		final NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return null;
		}

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}

		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only GPRS and EDGE count as 2g; CDMA and every other mobile subtype report 3g.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "2g";

			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "3g";

			default:
				return "3g";
			}
		}

		// Network types other than Wi-Fi and mobile give null.
		return null;
	}
}
