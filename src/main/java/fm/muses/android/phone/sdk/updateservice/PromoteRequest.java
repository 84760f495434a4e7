/*
 * Builds the update query from PromoteParams and parses the response into PromoteInfo, returning
 * null when the JSON is malformed.
 */
package fm.muses.android.phone.sdk.updateservice;

import org.json.JSONException;

public class PromoteRequest extends UpdateRequest {
	private static final String TAG = PromoteRequest.class.getSimpleName();
	private PromoteParams params;

	public PromoteRequest(PromoteParams params) {
		this.params = params;
	}

	@Override
	protected String buildParams() {
		// swv is always 0. For example, package "a.b" with version 7 gives "pn=a.b&vc=7&swv=0".
		String data = String.format("pn=%s&vc=%d&swv=%d", params.packageName, params.versionCode, 0);
		return data;
	}


	@Override
	protected Object parseResult(String result) {
		return parseInfo(result);
	}

	protected PromoteInfo parseInfo(String result) {
		PromoteInfo info = null;
		try {
			info = new PromoteInfo(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

}
