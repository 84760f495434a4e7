/*
 * Reads a result node's optional "recognition" object into a start time and a confidence,
 * returning null when the node lacks it.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.util.Logger;

import org.json.JSONObject;

class RecognitionInfo {
    public long startTime;
    public int confidence;

    private RecognitionInfo() {
    }

    public static RecognitionInfo parseRecognition(JSONObject recognitionObj) {
        RecognitionInfo recognition = new RecognitionInfo();
        JSONObject recognitionObjJson = recognitionObj.optJSONObject("recognition");
        if (recognitionObjJson == null) {
            Logger.error(RecognitionResponseParser.TAG, "RecognitionMusicInfo::parse recognition is null");
            recognition = null;
        } else {
            // Absent keys read as 0 through optLong and optInt instead of throwing; start_time
            // later becomes the music's cache time in RecognitionResponseParser.
            recognition.startTime = recognitionObjJson.optLong("start_time");
            recognition.confidence = recognitionObjJson.optInt("confidence");
        }
        return recognition;
    }
}
