/*
 * Copies the request details for a download out of a JSON object into public string fields.
 */
package fm.muses.android.phone.network;

import org.json.JSONObject;

/**
 * 下载信息
 * 
 * 
 */
public class DownloadInfo {
	/**
	 * 下载目标地址
	 */
	public String url;
	/**
	 * 下载该文件所需要的Referrer
	 */
	public String referer;
	/**
	 * 所需要下载Cookie
	 */
	public String cookie;
	/**
	 * 请求的方法
	 */
	public String method;
	/**
	 * 请求提交的内容
	 */
	public String body;

	/**
	 * A null object throws NullPointerException; optString yields an empty string for any missing
	 * key.
	 */
	public DownloadInfo(JSONObject jsonObject) {
		if (jsonObject == null)
			throw new NullPointerException("jsonObject can't be null!");

		url = jsonObject.optString("url");

		JSONObject headers = jsonObject.optJSONObject("headers");

		// Without a headers object, referer and cookie stay null rather than empty.
		if (headers != null) {
			referer = headers.optString("Referer");
			cookie = headers.optString("Cookie");
		}

		method = jsonObject.optString("method");
		body = jsonObject.optString("body");
	}
}
