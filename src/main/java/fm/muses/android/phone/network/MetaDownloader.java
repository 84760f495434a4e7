/*
 * Static helpers for a recognized song's download metadata. buildDownloadUrl encodes the session
 * id, network type and channel into a query on the service's download path. fetchDownloadInfo
 * fetches that URL as JSON and wraps it in a DownloadInfo. refreshDownload requests the refresh
 * path. An empty session id yields null or false before any request.
 */
package fm.muses.android.phone.network;

import android.content.Context;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MetaDownloader {
	private static final String TAG = MetaDownloader.class.getSimpleName();

	private static String getNetworkType() {
		Context context = AppConfig.getInstance().getContext();
		return NetworkUtils.getNetworkTypeName(context);
	}

	/**
	 * Parameters are URL-encoded as UTF-8 and appended after the question mark, in the order uuid,
	 * network, src.
	 */
	public static String buildDownloadUrl(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uuid", sessionId));
		params.add(new BasicNameValuePair("network", getNetworkType()));
		params.add(new BasicNameValuePair("src", Settings.getChannel()));

		return String.format("http://service.recognizer.example/meta/download?%s",
				URLEncodedUtils.format(params, "utf-8"));
	}

	/**
	 * 获取下载信息
	 * 
	 * @param sessionId
	 * @return
	 */
	public static DownloadInfo fetchDownloadInfo(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}

		String downloadUrl = buildDownloadUrl(sessionId);

		// Returns null when the fetch returns no JSON.
		return parseDownloadInfo(downloadUrl);
	}

	/**
	 * Returns null for an empty URL or when fetchJson gives null, and otherwise builds
	 * DownloadInfo from the whole object.
	 */
	public static DownloadInfo parseDownloadInfo(String downloadUrl) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return null;
		}

		JSONObject ret = AppHttpClient.fetchJson(downloadUrl);
		if (ret == null) {
			return null;
		} else {
			Logger.debug(TAG, ret.toString());
		}

		return new DownloadInfo(ret);
	}

	public static boolean refreshDownload(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return false;
		}

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uuid", sessionId));
		params.add(new BasicNameValuePair("src", Settings.getChannel()));

		// Reports success whenever fetchString returns non-null; the body's content is not
		// checked.
		return AppHttpClient.fetchString(String.format(
				"http://service.recognizer.example/meta/downloadrefresh?%s",
				URLEncodedUtils.format(params, "utf-8"))) != null;
	}
}
