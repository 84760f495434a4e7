/*
 * Reads a result node's optional "bonus" object into public fields, returning null when the node
 * lacks it.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.util.Logger;

import org.json.JSONObject;

class BonusInfo {
    private BonusInfo() {
    }

    public String type;
    public String action;
    public String url;
    public Long expiryDate;

    public static BonusInfo parseBonus(JSONObject recognitionObj) {
        BonusInfo bonus = new BonusInfo();
        JSONObject bonusObjJson = recognitionObj.optJSONObject("bonus");
        if (bonusObjJson == null) {
            Logger.error(RecognitionResponseParser.TAG, "RecognitionMusicInfo::parse recognition is null");
            bonus = null;
        } else {
            bonus.type = bonusObjJson.optString("type");
            bonus.action = bonusObjJson.optString("action");
            bonus.url = bonusObjJson.optString("url");
            // Missing keys fall back to opt defaults: "" for the three strings and 0 for the
            // expiry date, which is boxed into a non-null Long.
            bonus.expiryDate = bonusObjJson.optLong("expiry_date");
        }
        return bonus;
    }
}
