/*
 * Sends a search keyword to a WebView page. It encodes the keyword, wraps it in a JSON object
 * under q, and posts the script call onto the view's message queue.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.text.TextUtils;
import android.webkit.WebView;

import fm.muses.android.phone.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWebHelper {

    private static String encodeKeyword(String keyword) {
        String encodedStr = keyword;
        try {
            // URLEncoder writes spaces as plus signs, and replacing them gives %20, so "a b"
            // becomes a%20b. On an encoding error the raw keyword is used instead.
            encodedStr = URLEncoder.encode(keyword, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedStr;
    }

    public static void sendSearch(WebView webView, String keyword) {
        // A null view or an empty keyword sends nothing.
        if (webView == null || TextUtils.isEmpty(keyword)) {
            return;
        }

        JSONObject searchObject = new JSONObject();
        try {
            String newKeyword = encodeKeyword(keyword);
            Logger.debug("SearchManager", "search keyword : " + newKeyword);
            searchObject.put("q", newKeyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put failed, this is the empty object {}.
        final String jsonStr = searchObject.toString();

        webView.post(new LoadSearchRunnable(webView, jsonStr));
    }
}
