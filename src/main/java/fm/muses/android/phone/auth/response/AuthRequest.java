package fm.muses.android.phone.auth.response;

import fm.muses.android.phone.network.RecognitionResponseParser;
import fm.muses.android.phone.network.state.OfflineRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.network.state.TimeoutRecognitionState;

public class AuthRequest extends StatusResult {
    private RecognitionState delegate;

    /**
     * Only timeout and fatal get a placeholder state here. Any other type, TYPE_SUCCESS included,
     * leaves delegate null until setDelegate is called.
     */
    public AuthRequest (final int type) {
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
     * The code is stored as the session id and is also passed to the parser along with the
     * response JSON.
     */
    public static AuthRequest createFromCredentials (final String code, final String json) {
        final AuthRequest auth = new AuthRequest (TYPE_SUCCESS);
        auth.setSessionId (code);
        auth.setDelegate (buildDelegate (json, code));
        return auth;
    }

    private static RecognitionState buildDelegate(final String json, final String code) {
        final RecognitionResponseParser parser = new RecognitionResponseParser();
        return parser.parseResponse (json, code);
    }

    public RecognitionState getDelegate() {
        return delegate;
    }

    public void setDelegate(final RecognitionState delegate) {
        this.delegate = delegate;
    }

    /**
     * False while delegate is null, so a success request is valid only once a parsed state reports
     * music.
     */
    public boolean isValid() {
        return delegate != null && delegate.hasMusic();
    }
}
