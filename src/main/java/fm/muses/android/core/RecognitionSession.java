package fm.muses.android.core;

import fm.muses.android.phone.auth.response.RecognizeResult;
import fm.muses.android.phone.auth.response.SessionResponse;
import fm.muses.android.phone.auth.response.StatusResult;
import fm.muses.android.phone.network.MatchClient;
import fm.muses.android.phone.util.Logger;

/**
 * One recognition session with the server: the first post opens it (match/start) and reports it
 * ready, later posts add chunks (match/chunk), queries read the result (match/recognize) and
 * endSession closes it (match/finish).
 */
public class RecognitionSession {
    static final String TAG = RecognitionSession.class.getSimpleName();

    private final MatchClient client = MatchClient.getInstance();
    private SessionListener listener;
    private volatile String sessionId;

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public StatusResult postData(byte[] data) {
        if (sessionId == null) {
            SessionResponse response = client.startMatch(data);
            if (!response.isError()) {
                sessionId = response.getSessionId();
                Logger.info(TAG, "session started: " + sessionId);
                if (listener != null) {
                    listener.onSessionStateChanged(true);
                }
            }
            return response;
        }
        return client.matchChunk(sessionId, data);
    }

    public RecognizeResult querySession() {
        return client.recognize(sessionId);
    }

    public void endSession() {
        if (sessionId != null) {
            client.closeSession(sessionId);
        }
    }

    public String getSessionId() {
        return sessionId;
    }
}
