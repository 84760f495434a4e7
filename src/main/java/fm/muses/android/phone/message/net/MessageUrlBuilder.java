/*
 * Builds the message request URL from a base URL plus app and device details captured once in the
 * constructor: package name, version code, default locale and an MD5 hash of the device id.
 * buildUrl appends the "messages.json" path and the query parameters; only the timestamp changes
 * from call to call.
 */
package fm.muses.android.phone.message.net;

import android.content.Context;
import android.net.Uri;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.util.Md5Utils;

import java.util.Locale;

/**
 * 系统消息请求路径
 */
public class MessageUrlBuilder {

	private Uri uri;
	private String packageName;
	private String version;
	private String locale;
	private String source;
	private String hash;
	private String iid;

	public MessageUrlBuilder(String baseUrl) {
		Context context = AppConfig.getInstance().getContext();
		this.uri = Uri.parse(baseUrl);
		this.packageName = context.getPackageName();
		this.version = String.valueOf(SystemUtils.getVersionCode(context));
		this.locale = Locale.getDefault().toString();
		// source is set to the package name, so the "source" and "pname" parameters carry the same
		// value.
		this.source = context.getPackageName();
		this.hash = Md5Utils.md5String(SystemUtils.getDeviceId2(context));
		// iid hashes the same device id as hash, so both parameters carry the same value.
		this.iid = Md5Utils.md5String(SystemUtils.getDeviceId2(AppConfig.getInstance().getContext()));
	}

	private Uri getUri() {
		return this.uri;
	}

	/**
	 * t is passed as given; for example, buildUrl(0) ends with "&t=0". Uri.Builder percent-encodes
	 * each value.
	 */
	public String buildUrl(long t) {
		return getUri().buildUpon().appendPath("messages.json")
				.appendQueryParameter("pname", this.packageName)
				.appendQueryParameter("version", this.version)
				.appendQueryParameter("locale", this.locale)
				.appendQueryParameter("source", this.source)
				.appendQueryParameter("hash", this.hash)
				.appendQueryParameter("iid", this.iid)
				.appendQueryParameter("t", String.valueOf(t)).toString();
	}
}
