/*
 * Turns the HTTP result of a session request into a StatusResult. Status 426 is fatal. A 200
 * response with a JSON body is success and carries "sessionid". Every other case is a retryable
 * timeout. statusCode stays -1 when the object is built from a type alone.
 */
package fm.muses.android.phone.auth.response;

import android.text.TextUtils;

import fm.muses.android.phone.h.HttpRequester;
import fm.muses.android.phone.network.HttpResult;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends StatusResult {
    private int statusCode = -1;

    public SessionResponse (final int type) {
        setType(type);
    }

    public SessionResponse (final HttpResult result) {
        statusCode = result.statusLine.getStatusCode();
        // 426: Upgrade Required
        if (statusCode == 426) {
            // Fatal: an outdated client can't succeed by asking again.
            setType (TYPE_FATAL);
        } else if (HttpStatus.SC_OK == statusCode){
            String resp;
            if (result.entity == null)
                resp = null;
            else
                resp = HttpRequester.readEntity(result.entity);
            // A missing entity and an empty body are treated alike, as a retryable timeout.
            if (TextUtils.isEmpty(resp)) {
                setType(TYPE_TIMEOUT);
            } else {
                try {
                    final JSONObject json = new JSONObject(resp);
                    // optString gives "" when the key is absent, so valid JSON with no sessionid
                    // still counts as success, with an empty id.
                    final String sessionid = json.optString("sessionid");
                    setType(TYPE_SUCCESS);
                    setSessionId(sessionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    setType(TYPE_TIMEOUT);
                }
            }
        } else {
            // Any other status, such as 404 or 500, is treated as retryable.
            setType(TYPE_TIMEOUT);
        }
    }
}
