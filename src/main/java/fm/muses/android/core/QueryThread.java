/*
 * Runs the recognizer's query loop on its own thread, names that thread with the start time in
 * milliseconds, and logs when the loop begins and returns.
 */
package fm.muses.android.core;

import fm.muses.android.phone.util.Logger;

class QueryThread extends Thread {
    final Recognizer recognizer;

    QueryThread(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        this.setName("QueryThread:" + System.currentTimeMillis());
        Logger.info(Recognizer.TAG, "QueryThread start " + this);
        this.recognizer.runQueryLoop();
        Logger.info(Recognizer.TAG, "QueryThread end " + this);
    }
}
