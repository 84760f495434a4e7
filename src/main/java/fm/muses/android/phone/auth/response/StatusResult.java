/*
 * The base outcome of a request: a type code plus an optional session id. A timeout is an error
 * and retryable, fatal is an error and not retryable, and success is neither. An unset type of 0
 * matches none of them, so such a result reports no error.
 */
package fm.muses.android.phone.auth.response;

public class StatusResult {
    static final int TYPE_SUCCESS = 1;
    static final int TYPE_TIMEOUT = 3;
    static final int TYPE_FATAL = 4;

    private String sessionId;
    private int type;

    public void setType(final int type) {
        this.type = type;
    }

    public void setSessionId (final String session) {
        this.sessionId = session;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isError() {
        return this.type == TYPE_TIMEOUT || this.type == TYPE_FATAL;
    }

    public boolean isFatal() {
        return this.type == TYPE_FATAL;
    }

    public boolean isRetryable() {
        return this.type == TYPE_TIMEOUT;
    }
}
