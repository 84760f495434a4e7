/*
 * Serves "action/sign". It reads a JSON request with _id, url and a flat data object, turns data
 * into name/value pairs, hands them with the url to RequestSigner.signRequest, and returns the
 * pairs as they stand afterwards.
 */
package fm.muses.android.phone.jsinterface;

import android.text.TextUtils;

import fm.muses.android.core.RequestSigner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SignApiProxy extends BaseApiProxy {
    public SignApiProxy(JSInterface jsInterface) {
        super(jsInterface);
    }

    /**
     * Duplicate names keep the last value, since JSONObject.put replaces.
     */
    private static String toJsonString(List<NameValuePair> pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (NameValuePair pair : pairs) {
            json.put(pair.getName(), pair.getValue());
        }

        return json.toString();
    }

    /**
     * Example: {"_id":"7","url":"/x","data":{"a":1}} builds the pair a="1", and the reply is
     * {"_id":"7","result":"…"}, where result is the pairs' JSON as a string rather than a nested
     * object. Empty params, bad JSON or a missing data object are answered with code 1 and no
     * payload.
     */
    public void sign(String callback, String params) {
        if (TextUtils.isEmpty(params)) {
            evaluateJs(callback, String.valueOf(1), "action/sign");
        } else {
            try {
                JSONObject requestJson = new JSONObject(params);
                String _id = requestJson.optString("_id");
                String url = requestJson.optString("url");

                JSONObject data = requestJson.getJSONObject("data");
                Iterator<String> keys = data.keys();
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and nested values into their string form.
                    String value = data.optString(key);
                    pairs.add(new BasicNameValuePair(key, value));
                }
                RequestSigner.signRequest(url, pairs);

                JSONObject resultJson = new JSONObject();
                resultJson.put("_id", _id);
                resultJson.put("result", toJsonString(pairs));
                evaluateJs(callback, String.valueOf(0), "action/sign", resultJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                evaluateJs(callback, String.valueOf(1), "action/sign");
            }
        }
    }

    @Override
    public void handleSign(String api, String callback, String params) {
        // The base hook does nothing, and dispatch already routes only "action/sign" here.
        super.handleSign(api, callback, params);
        if ("action/sign".equals(api)) {
            sign(callback, params);
        }
    }
}
