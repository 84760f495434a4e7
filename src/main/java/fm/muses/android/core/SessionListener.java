package fm.muses.android.core;

/**
 * Told when the recognition session with the server is opened (true).
 */
public interface SessionListener {
    void onSessionStateChanged(boolean ready);
}
