/*
 * Parses an update response by reading the first entry of spec_sw.promote_group, then parsing that
 * entry's media_content string as nested JSON for version code, name, date, change log and size.
 * The raw text is kept, and the class is Serializable so it can travel as an intent extra.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fm.muses.android.phone.app.SystemUtils;

/**
 * 升级信息。
 */
public class PromoteInfo implements Serializable {
	private String packageName;
	private String marketUrl;
	private String apkUrl;

	private int versionCode;
	private String versionName;
	private String pubDate;
	private String changeLog;
	private String appSize;

	private String json;

	public PromoteInfo(String data) throws JSONException {
		// Null or empty data throws RuntimeException rather than JSONException.
		if (TextUtils.isEmpty(data)) {
			throw new RuntimeException("json can't be null");
		}
		json = data;
		JSONObject root = new JSONObject(data);
		JSONObject swJson = root.optJSONObject("spec_sw");
		JSONArray promoteGroup = swJson.optJSONArray("promote_group");

		// With a missing or empty group, every field except json keeps its default of null or 0.
		if (promoteGroup != null && promoteGroup.length() > 0) {
			JSONObject object = promoteGroup.optJSONObject(0);
			packageName = object.optString("promote_package_name");
			marketUrl = object.optString("market_url");
			apkUrl = object.optString("apk_url");

			String mediaContent = object.optString("media_content");
			// A value wrapped in double quotes has them removed, so the nested object text can be
			// parsed.
			if (mediaContent.startsWith("\"") && mediaContent.endsWith("\"")) {
				mediaContent = mediaContent.substring(1, mediaContent.length() - 1);
			}

			JSONObject mediaJson = new JSONObject(mediaContent);
			versionCode = mediaJson.optInt("version_code");
			versionName = mediaJson.optString("version_name");
			pubDate = mediaJson.optString("pub_date");
			changeLog = mediaJson.optString("change_log");
			appSize = mediaJson.optString("app_size");
		}

	}

	public int getVersionCode() {
		return versionCode;
	}

	
	/**
	 * Only a strictly higher server code counts: 42 against an installed 41 is true, and 41
	 * against 41 is false.
	 */
	public boolean hasUpdate(Context context) {
		int installedVersionCode = SystemUtils.getVersionCode(context);
		return versionCode > installedVersionCode;
	}
	
	public String getVersionName() {
		return versionName;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getJson() {
		return json;
	}
}
