/*
 * The base for recognition outcomes, where each subclass decides how to notify the recorder, store
 * the result, update the screen and update history. It holds the matched music, the session id,
 * the confidence, a local outcome type taken from the STATUS_ constants, and a server status set
 * separately through setStatus. buildReport turns these values into a plain-text summary.
 */
package fm.muses.android.phone.network.state;

import android.text.TextUtils;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

import java.io.File;

public abstract class RecognitionState {

    public static final int STATUS_NETWORK_OFFLINE = 4;
    public static final int STATUS_TIMEOUT = 3;
    public static final int STATUS_RECOGNITION_FAILED = 2;
    public static final int STATUS_SUCCESS = 1;
    private String sessionId;
    private int confidence;
    private Music music;
    private int type;
    private int status;

    /**
     * The type is 1 when music is given and 2 when it is null; subclasses may replace it
     * afterwards through setType.
     */
    public RecognitionState(Music music) {
        this.music = music;
        this.type = music != null ? STATUS_SUCCESS : STATUS_RECOGNITION_FAILED;
        if (isOfflineOrTimeout()) {
            status = 0;
        }
    }

    private String getMusicId() {
        return music != null ? music.getSongKey() : null;
    }

    public Music getMusic() {
        return music;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract void dispatch(VoiceRecorder recorder);

    public abstract void saveResult(Music music);

    public abstract void updateView(RecognitionActivity view);

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // The session id is also written onto the held music; a later setMusic does not copy it
        // over.
        if (music != null) {
            music.setSessionId(sessionId);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public abstract void saveHistory(Music music);

    /**
     * A null or empty path returns false without touching the filesystem; otherwise the result is
     * whatever File.delete returns.
     */
    protected boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.delete();
        }
        return false;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public boolean isOfflineOrTimeout() {
        return type == STATUS_TIMEOUT || type == STATUS_NETWORK_OFFLINE;
    }

    public boolean hasMusic() {
        return music != null;
    }

    /**
     * Produces six "key:value" lines; with no session id and no music, the first and last lines
     * read "s_id:null" and "m_id:null", because StringBuilder appends a null string as "null".
     */
    public String buildReport() {
        StringBuilder builder = new StringBuilder();

        builder.append("s_id:").append(getSessionId()).append("\n");
        builder.append("version:").append(SystemUtils.getVersionCode(AppConfig.getInstance().getContext())).append("\n");
        builder.append("os_version:").append(SystemUtils.getOsVersion()).append("\n");
        builder.append("device:").append(SystemUtils.getDeviceModel()).append("\n");
        builder.append("conf:").append(String.valueOf(confidence)).append("\n");
        builder.append("m_id:").append(getMusicId()).append("\n");

        return builder.toString();
    }

    public boolean isOffline() {
        return type == RecognitionState.STATUS_NETWORK_OFFLINE;
    }

    public int getStatus() {
        return status;
    }


}
