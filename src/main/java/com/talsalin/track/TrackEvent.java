/*
 * One tracked event (category, action, label, value, timestamp), with a JSON form under the short
 * keys ctg, act, lab, val and t. The two-argument constructor rejects a missing category or
 * action. fromJson always returns an object, empty and invalid on bad input, so callers check
 * isValid before use.
 */
package com.talsalin.track;

import android.text.TextUtils;

import com.talsalin.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TrackEvent {
    private String category;

    private String action;

    private String label;

    private int value;

    private long timestamp;

    private static final String TAG = TrackEvent.class.getSimpleName();

    public TrackEvent() {
    }

    /**
     * Throws IllegalArgumentException when the category or action is null or empty.
     */
    public TrackEvent(String category, String action) {
        this.category = category;
        this.action = action;
        if (!isValid())
            throw new IllegalArgumentException(
                    "category and action can not be null");
        else
            return;
    }

    /**
     * Empty input or unparseable JSON yields an empty event; missing keys read as "" or 0.
     */
    public static TrackEvent fromJson(String contents) {
        TrackEvent trackEvent = null;
        if (TextUtils.isEmpty(contents)) {
            return new TrackEvent();
        }
        try {
            JSONObject jsonObject = new JSONObject(contents);
            if (jsonObject == null) {
                return new TrackEvent();
            }

            trackEvent = new TrackEvent();
            trackEvent.category = jsonObject.optString("ctg");
            trackEvent.action = jsonObject.optString("act");
            trackEvent.label = jsonObject.optString("lab");
            trackEvent.value = jsonObject.optInt("val");
            trackEvent.timestamp = jsonObject.optLong("t");

        } catch (Exception e) {
            Logger.logError(TAG, "parse event from content " + contents + "exception");
            e.printStackTrace();
            trackEvent = new TrackEvent();
        }
        return trackEvent;
    }


    /**
     * Null when toJson failed.
     */
    public final String toJsonString() {
        JSONObject jsonObject = toJson();
        return jsonObject == null ? null : jsonObject.toString();
    }

    public final synchronized void setValue(int val) {
        value = val;

    }

    public final synchronized void setTimestamp(long stamp) {
        timestamp = stamp;

    }

    /**
     * Returns null when a put throws JSONException. A null category, action or label is left out,
     * because put with a null value removes the key.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ctg", category);
            jsonObject.put("act", action);
            jsonObject.put("lab", label);
            jsonObject.put("val", value);
            jsonObject.put("t", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * A null or empty label becomes "-", so a label set here is never empty.
     */
    public final synchronized void setLabel(String label) {
        this.label = label;
        if (TextUtils.isEmpty(this.label)) {
            this.label = "-";
        }
    }


    /**
     * Both category and action must be non-empty; the label, value and timestamp are not checked.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(category) && !TextUtils.isEmpty(action);
    }

}
