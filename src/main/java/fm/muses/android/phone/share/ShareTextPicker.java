/*
 * Picks one share text at random, for a given category, from a JSON settings string. pickAppShare
 * and pickMusicShare set the category to share_app or share_music. Null, empty or unparsable
 * input, or no matching entry, yields null, which callers replace with a fallback.
 */
package fm.muses.android.phone.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShareTextPicker {
    private String pickRandomShare(String category, String value) {

        String shareText = null;

        if (TextUtils.isEmpty(value)) {
            return shareText;
        }

        try {
            JSONObject obj = new JSONObject(value);
            // Expected shape: an object whose share array holds objects with category and content;
            // a matching entry without content adds an empty string.
            JSONArray sharesJson = obj.optJSONArray("share");

            List<String> shares = new ArrayList<String>();
            if (sharesJson != null && sharesJson.length() > 0) {
                for (int i = 0; i < sharesJson.length(); i ++) {
                    JSONObject shareObj = sharesJson.optJSONObject(i);
                    if (category.equals(shareObj.optString("category"))) {
                        shares.add(shareObj.optString("content"));
                    }
                }
            }

            int size = shares.size();
            if (size > 0) {
                Random random = new Random();
                // The pick is uniform: with three matches, nextInt(3) returns 0, 1 or 2.
                int number = random.nextInt(size);
                shareText = shares.get(number);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shareText;
    }

    public String pickAppShare(String json) {
        return pickRandomShare("share_app", json);
    }

    public String pickMusicShare(String json) {
        return pickRandomShare("share_music", json);
    }

}
