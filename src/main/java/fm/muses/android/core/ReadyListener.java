/*
 * Starts the recognizer's query thread when its session reports ready, unless posting has already
 * stopped. A not-ready report does nothing.
 */
package fm.muses.android.core;

class ReadyListener implements SessionListener {
    final Recognizer recognizer;

    ReadyListener( Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onSessionStateChanged(final boolean ready) {
        if (!this.recognizer.stopPost && ready) {
            this.recognizer.startQuery();
        }
    }
}
