/*
 * Handles "callback/register" and "callback/unregister". register stores the page's callback name
 * on the WebJSInterface, where it becomes the fallback target for replies sent with an empty
 * function name, and answers with device details as JSON. unregister clears the shared static flag
 * and answers with the uuid.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CallbackApiProxy extends BaseApiProxy {
    final WebJSInterface webJsInterface;

    public CallbackApiProxy(WebJSInterface webJsInterface) {
        super(webJsInterface);
        this.webJsInterface = webJsInterface;
    }

    /**
     * Payload shape: {"appid":…,"lang":…,"platform":"android","width":…,"height":…,"src":…}. If
     * any put throws, the partly filled object is still sent with code 0.
     */
    public void register(String callback, String uuid) {
        WebJSInterface.callbackRegistered = true;
        webJsInterface.callbackName = callback;
        JSONObject jsonObj = new JSONObject();
        try {
            int[] screenSize = SystemUtils.getScreenSize(webJsInterface.getAppContext());
            jsonObj.put("appid", SystemUtils.getDeviceId2(AppConfig.getInstance().getContext()));
            jsonObj.put("lang", Locale.getDefault().getLanguage());
            jsonObj.put("platform", "android");
            jsonObj.put("width", screenSize[0]);
            jsonObj.put("height", screenSize[1]);
            jsonObj.put("src", Settings.getChannel());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = jsonObj.toString();
        evaluateJs(callback, String.valueOf(0), "callback/register", json);
    }

    @Override
    public void handleCallback(String api, String callback, String uuid) {
        if ("callback/register".equals(api)) {
            register(callback, uuid);
        } else if ("callback/unregister".equals(api)) {
            unregister(callback, uuid);
        }
    }

    /**
     * Routes straight to the WebJSInterface given to super, without the base class null check.
     */
    @Override
    public void evaluateJs(String functionName, String... args) {
        webJsInterface.evaluateJs(functionName, args);
    }

    /**
     * callbackName keeps its value, so replies with an empty name still reach the old callback.
     */
    public void unregister(String callback, String uuid) {
        WebJSInterface.callbackRegistered = false;
        evaluateJs(callback, String.valueOf(0), "callback/unregister", webJsInterface.buildUuidJson(uuid));
    }
}
