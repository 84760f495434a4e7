/*
 * Process-wide coordinator that runs music recognition one batch at a time on a single
 * RecognizeTask. New requests are queued into the running task instead of starting another task.
 * The task field is the busy flag: it is set when a task starts and cleared by the task when it
 * ends, after which the next request starts a fresh task. The pending flag marks a whole-list
 * request, so the task reports final counts to the listener when it finishes. recognizeOffline
 * does the matching for each item on the task's background thread.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.text.TextUtils;

import fm.muses.android.phone.network.MatchClient;
import fm.muses.android.phone.network.state.OfflineRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.auth.response.SessionResponse;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.util.Logger;

import java.util.List;

public class RecognizeManager {

    private static final String logTag = RecognizeManager.class.getSimpleName();

    private static RecognizeManager instance;
    RecognizeListener listener;
    RecognizeTask task;
    boolean pending = false;

    /**
     * Starts a match session and polls it up to 10 times, sleeping 5 seconds before each poll, so
     * it can block for about 50 seconds and must run off the UI thread. Polling stops early when
     * the result status is 1 or -1 or the result is offline. If no poll meets that condition, the
     * last result is returned, which may be null. A fatal start returns a new
     * OfflineRecognitionState instead.
     */
    static RecognitionState recognizeOffline(byte[] featureData) {
        Logger.debug(logTag, String.format("recognizeOfflineData--> (featureData:%,d bytes)", featureData.length));
        RecognitionState result = null;
        MatchClient matchClient = MatchClient.getInstance();
        SessionResponse sessionResp = matchClient.startMatch(featureData, true);
        if (!sessionResp.isFatal()) {
            String session = sessionResp.getSessionId();
            for (int i = 0; i < 10; i++) {
                try {
                    // An interruption is ignored and the loop goes on to the next poll.
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }
                Logger.debug(logTag, String.format("recognizeOfflineData %d. match_recognize -> result ..", i + 1));
                result = matchClient
                        .recognize(session)
                        .getDelegate();
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 1 || status == -1 || result.isOffline()) {
                        break;
                    }
                }
            }
            // The session is closed only when a session id was actually returned.
            if (!TextUtils.isEmpty(session)) {
                matchClient.closeSession(session);
            }
        } else {
            result = new OfflineRecognitionState();
        }
        return result;
    }

    /**
     * Adds the item to the running task's queue, skipping any item already in it, as judged by
     * equals.
     */
    private void enqueue(Music music) {
        if (!task.queue.contains(music)) {
            task.queue.add(music);
        }
    }

    /**
     * Does nothing if a task already exists, so at most one task runs at a time.
     */
    private synchronized void startBatch(List<Music> musicList) {
        if (task == null) {
            task = new RecognizeTask(this, musicList);
            task.execute();
        }
    }

    private synchronized void startSingle(Music music) {
        if (task == null) {
            task = new RecognizeTask(this, music);
            task.execute();
        }
    }

    public static RecognizeManager getInstance() {
        if (instance == null) {
            instance = new RecognizeManager();
        }
        return instance;
    }

    /**
     * While busy, the item joins the running task's queue and its status is set to stopped.
     * Otherwise a single-item task starts.
     */
    public void recognize(Music music) {
        if (this.isBusy()) {
            this.enqueue(music);
            MusicDataManager.getInstance().setStatusStopped(music);
        } else {
            this.startSingle(music);
        }
    }

    public void setListener(RecognizeListener listener) {
        this.listener = listener;
    }

    public void recognizeAll(List<Music> musicList) {
        // The flag is set before the busy check, so even when items are only queued, the running
        // task reports final counts when it ends.
        this.pending = true;
        if (this.isBusy()) {
            if (musicList != null) {
                for (Music music : musicList) {
                    this.enqueue(music);
                }
                MusicDataManager.getInstance().setStatusStoppedAll(musicList);
            }
        } else {
            this.startBatch(musicList);
        }
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * True from the moment a task starts until that task's onPostExecute clears it.
     */
    public boolean isBusy() {
        return task != null;
    }
}
