/*
 * Turns the JSON text of a recognition reply into a RecognitionState. parseResults maps each
 * element of the "result" array to a RecognitionItem through RecognitionInfo, BonusInfo and
 * MusicParser. parseResponse takes the first item as the match and the rest as similar music, then
 * chooses SuccessRecognitionState or FailedRecognitionState from the reply's status.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.network.state.FailedRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.network.state.SuccessRecognitionState;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionResponseParser {

    static final String TAG = RecognitionResponseParser.class.getSimpleName();

    /**
     * The uuid becomes the session id of the success state and of every returned Music; status
     * stays 0 unless the reply sets it.
     */
    public RecognitionState parseResponse(String json, String uuid) {
        Logger.error("yzc", json);
        Music m = null;
        int conf = 0;
        JSONObject jsonObject = null;
        int status = 0;
        try {
            jsonObject = new JSONObject(json);
            status = jsonObject.optInt("status");
            if (status == RecognitionState.STATUS_SUCCESS) {
                List<RecognitionItem> items = parseResults(jsonObject);
                if (items != null && items.size() > 0) {
                    RecognitionItem item = items.get(0);
                    m = item.music;
                    conf = item.recognition.confidence;
                    m.setCacheTime(item.recognition.startTime);
                    m.setSessionId(uuid);

                    // With 3 items, lrcSize is 2, so items 1 and 2 become similar music with
                    // positions 2 and 3.
                    int count = items.size();
                    int lrcSize = count - 1;
                    if (lrcSize > 0) {
                        ArrayList<Music> lrcs = new ArrayList<Music>(lrcSize);
                        for (int i = 0; i < lrcSize; i++) {
                            Music lrc = items.get(i + 1).music;
                            lrc.setSessionId(uuid);
                            lrc.setPosition(i + 2);
                            lrcs.add(lrc);
                        }
                        m.setSimilarMusic(lrcs);
                    }
                }
            }

        } catch (JSONException e) {
            // Text that is not valid JSON resets status to 0, which leads to the failed branch
            // below.
            status = 0;
            e.printStackTrace();
        }

        RecognitionState state = null;
        // A status of 1 yields a success state even when the result array is missing or empty, and
        // in that case its music is null.
        if (status == RecognitionState.STATUS_SUCCESS || m != null) {
            state = new SuccessRecognitionState(m);
            state.setConfidence(conf);
            state.setSessionId(uuid);
            state.setStatus(status);
        } else {
            // The failed state carries only the status; no confidence or session id is set on it.
            state = new FailedRecognitionState();
            state.setStatus(status);
        }

        return state;
    }


    /**
     * Returns null when "result" is absent; otherwise returns one item per array element, in array
     * order.
     */
    public static List parseResults(JSONObject jsonObject) {
        List items = null;
        JSONArray array = jsonObject.optJSONArray("result");
        if (array != null) {
            int length = array.length();
            items = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                JSONObject node = array.optJSONObject(i);
                Logger.error("yzc", node.toString());
                RecognitionItem item = new RecognitionItem();
                item.recognition = RecognitionInfo.parseRecognition(node);
                item.bonus = BonusInfo.parseBonus(node);

                Music music = MusicParser.parseMeta(node);
                // Bonus fields map onto the music: type to source name, action to web URL, url to
                // share URL and expiry_date to file id.
                if (item.bonus != null) {
                    music.setSourceName(item.bonus.type);
                    music.setWebUrl(item.bonus.action);
                    music.setShareUrl(item.bonus.url);
                    music.setFileId(item.bonus.expiryDate);
                }
                // Every item gets the parse time in milliseconds as its create time, download state
                // 2 and audio type "recognition", whether or not a bonus is present.
                music.setCreateTime(System.currentTimeMillis());
                music.setDownloadState(2);
                music.setAudioType("recognition");

                item.music = music;
                items.add(item);
            }
        }
        return items;
    }
}
