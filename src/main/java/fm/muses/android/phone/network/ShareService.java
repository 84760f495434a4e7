/*
 * A singleton that appends a path to the base from testServiceUrl and returns the response body
 * that AppHttpClient.fetchString reads.
 */
package fm.muses.android.phone.network;

import android.text.TextUtils;

import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.h.UrlBuilder;

public class ShareService extends MusesHttpClient {
    private static ShareService instance;

    /**
     * Creates the instance on the first call and reuses it on every later call.
     */
    public static ShareService getInstance() {
        if (instance == null) {
            instance = new ShareService();
        }
        return instance;
    }

    public String fetchShareText(String songKey) {
        // A null or empty key returns null without sending any request.
        if (TextUtils.isEmpty(songKey)) {
            return null;
        }
        // For the key "abc", the path "share/song/abc" is appended to the base URL.
        String uri = String.format("share/song/%s", songKey);
        UrlBuilder builder = testServiceUrl();
        builder.addPath(uri);
        String url = builder.build();
        String content = AppHttpClient.fetchString(url);
        return content;
    }

    /**
     * Returns the fetched content of match/settings.
     */
    public String fetchMatchSettings() {
        UrlBuilder builder = testServiceUrl();
        builder.addPath("match/settings");
        String url = builder.build();
        String content = AppHttpClient.fetchString(url);
        return content;
    }

}
