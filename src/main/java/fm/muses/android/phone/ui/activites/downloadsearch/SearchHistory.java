/*
 * Keeps the ten most recent search keywords in a private preferences file and fetches search
 * suggestions from a web service. Keywords are stored as a count under the key keyword, plus one
 * string per position under keyword0, keyword1 and so on, newest first. addKeyword reads the whole
 * list, moves or inserts the new word at the front, trims the list to ten and writes it all back.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistory {
    private SharedPreferences prefs;

    public SearchHistory() {
        prefs = AppConfig.getInstance().getContext().getSharedPreferences("keyword", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for an empty keyword, an empty response, malformed JSON, or a reply without an
     * array at index 1. The reply is read as an array holding the echoed keyword and then the
     * suggestion list. A mismatched echo is only logged, and the suggestions are still returned.
     */
    public static SearchTips fetchTips(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("q", keyword));
        // Both parameters are URL-encoded as UTF-8 before they are appended to the query string.
        valuePairs.add(new BasicNameValuePair("src", Settings.getChannel()));

        String response = AppHttpClient.fetchString(String.format("http://service.example/tips?%s",
                URLEncodedUtils.format(valuePairs, "utf-8")));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray responseArray = new JSONArray(response);
                if (!keyword.equals(responseArray.optString(0))) {
                    Logger.warn("TAG", "key not equals the new key from server");
                }
                JSONArray tipsArray = responseArray.optJSONArray(1);
                if (tipsArray != null) {
                    int len = tipsArray.length();
                    List<String> tagsList = new ArrayList<String>(len);
                    for (int i = 0; i < len; ++i) {
                        // optString turns each entry into text, so the list holds one string per
                        // array element.
                        tagsList.add(tipsArray.optString(i));
                    }

                    SearchTips searchTips = new SearchTips();
                    searchTips.keyword = keyword;
                    searchTips.tips = tagsList;
                    return searchTips;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String keyForIndex(int index) {
        return "keyword" + String.valueOf(index);
    }

    /**
     * Writes the count first, then each position, and each put is committed on its own. Entries
     * past the new count left over from a longer earlier list stay in the file but are never read,
     * because loadKeywords stops at the count.
     */
    private void saveKeywords(List<String> keywords) {
        final int size = keywords.size();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("keyword", size).commit();
        for (int i = 0; i < size; ++i) {
            editor.putString(keyForIndex(i), keywords.get(i)).commit();
        }
    }

    public List<String> loadKeywords() {
        List<String> list = new ArrayList<String>();

        SharedPreferences typePrefs = prefs;
        // A missing count reads as 0, which gives an empty list.
        int size = typePrefs.getInt("keyword", 0);

        String key;
        for (int i = 0; i < size; ++i) {
            key = keyForIndex(i);
            // A missing slot gives an empty string instead of being skipped.
            String keyword = typePrefs.getString(key, "");
            list.add(keyword);
        }
        return list;
    }

    public void addKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            List<String> keywords = loadKeywords();
            // Removing the keyword first keeps each keyword only once and moves a repeated one to
            // the front. For example, [b, a, c] plus a gives [a, b, c].
            keywords.remove(keyword);
            keywords.add(0, keyword);
            // Trims from the end, dropping the oldest entries beyond ten.
            while (keywords.size() > 10) {
                keywords.remove(keywords.size() - 1);
            }
            saveKeywords(keywords);
        }
    }

}
