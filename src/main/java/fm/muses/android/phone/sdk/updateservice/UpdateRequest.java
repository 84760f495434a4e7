/*
 * Runs one blocking update check: subclass parameters are signed, wrapped with a timestamp into a
 * Base64 query, placed in a URL and fetched. A non-empty body is then parsed by the subclass.
 * UpdateTask calls execute from doInBackground.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.text.TextUtils;

import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.sdk.crypto.Base64Encoder;
import fm.muses.android.phone.sdk.crypto.CipherUtil;
import fm.muses.android.phone.util.Logger;

/**
 * 请求更新的网络访问处理类。
 */
public abstract class UpdateRequest {
	private static final String TAG = UpdateRequest.class.getSimpleName();

	public Object execute() {
		String commands = buildParams();
		String query = buildQuery(commands);
		String url = buildUrl(query);
		Logger.debug(TAG, "update:url=" + url);
		String result = AppHttpClient.fetchString(url);
		Logger.debug(TAG, "update:result=" + result);
		Object object = null;
		if (!TextUtils.isEmpty(result)) {
			object = parseResult(result);
		}
		return object;
	}

	protected String buildUrl(String query) {
		String cmd = query;
		String url = String.format("http://update.example/Services/?cmd=%s", cmd);
		return url;
	}

	protected abstract String buildParams();

	protected String buildQuery(String commands) {
		// The same millisecond tick feeds the key derivation in CipherUtil.sign and is sent as t,
		// while the commands travel only in encrypted form inside s.
		String tk = String.valueOf(System.currentTimeMillis());
		String s = CipherUtil.sign(commands, tk);
		String cmd = null;
		if (!TextUtils.isEmpty(s)) {
			String dataString = String.format("t=%s&s=%s", tk, s);
			cmd = Base64Encoder.encodeString(dataString);
		}
		return cmd;
	}

	/**
	 * 对返回进行结果的封装成对象。
	 */
	protected abstract Object parseResult(String result);
}
