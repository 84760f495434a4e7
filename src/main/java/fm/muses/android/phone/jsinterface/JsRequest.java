package fm.muses.android.phone.jsinterface;

import android.text.TextUtils;

import fm.muses.android.phone.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS请求对象
 */
class JsRequest {
    public String api;
    public String uuid;
    public String callback;
    public String params;

    /**
     * Private so instances only come from parse.
     */
    private JsRequest(){

    }

    /**
     * 解析prompt中的请求参数
     */
    public static JsRequest parse(String request) {
        JsRequest result = null;
        if (TextUtils.isEmpty(request)) {
            Logger.warn(WebJSInterface.TAG, "prompt, parmas is null or empty");
        } else if (!request.startsWith(WebJSInterface.SCHEMA)) {
            Logger.warn(WebJSInterface.TAG, "prompt, parmas is not start with mh://");
        } else {
            String jsonRequest = request.substring(WebJSInterface.SCHEMA.length());
            jsonRequest = decodeUrl(jsonRequest);
            if (TextUtils.isEmpty(jsonRequest)) {
                Logger.warn(WebJSInterface.TAG, "decode json is null");
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(jsonRequest);
                    result = new JsRequest();
                    result.api = jsonObj.optString("api");
                    result.uuid = jsonObj.optString("uuid");
                    result.callback = jsonObj.optString("callback");
                    result.params = jsonObj.optString("params");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns null on a malformed escape such as a lone "%", which parse then treats like an empty
     * request. A "+" decodes to a space.
     */
    private static String decodeUrl(String input) {
        String result = null;
        try {
            result = URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }
}
