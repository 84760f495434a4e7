package fm.muses.android.phone.auth.response;

import fm.muses.android.phone.network.RecognitionResponseParser;
import fm.muses.android.phone.network.state.OfflineRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.network.state.TimeoutRecognitionState;

public class RecognizeResult extends StatusResult {
    private RecognitionState delegate;

    /**
     * Only timeout and fatal get a placeholder state here. Any other type, TYPE_SUCCESS included,
     * leaves delegate null until setDelegate is called.
     */
    public RecognizeResult (final int type) {
        super.setType(type);
        switch (type) {
        case TYPE_TIMEOUT:
            delegate = new TimeoutRecognitionState();
            break;
        case TYPE_FATAL:
            delegate = new OfflineRecognitionState();
            break;
        }
    }

    /**
     * The session id is stored and is also passed to the parser along with the response JSON.
     */
    public static RecognizeResult createFromJson (final String sessionId, final String json) {
        final RecognizeResult result = new RecognizeResult (TYPE_SUCCESS);
        result.setSessionId (sessionId);
        result.setDelegate (buildDelegate (json, sessionId));
        return result;
    }

    private static RecognitionState buildDelegate(final String json, final String sessionId) {
        final RecognitionResponseParser parser = new RecognitionResponseParser();
        return parser.parseResponse (json, sessionId);
    }

    public RecognitionState getDelegate() {
        return delegate;
    }

    public void setDelegate(final RecognitionState delegate) {
        this.delegate = delegate;
    }

    /**
     * False while delegate is null, so a success result is valid only once a parsed state reports
     * music.
     */
    public boolean isValid() {
        return delegate != null && delegate.hasMusic();
    }
}
