/*
 * Runs the recognizer's post loop on its own thread, names that thread with the start time in
 * milliseconds, and logs when the loop begins and returns.
 */
package fm.muses.android.core;

import fm.muses.android.phone.util.Logger;

class PostThread extends Thread {
    final Recognizer recognizer;

    PostThread(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        this.setName("PostThread:" + System.currentTimeMillis());
        Logger.info(Recognizer.TAG, "[PostThread]PostThread start");
        this.recognizer.runPostLoop();
        Logger.info(Recognizer.TAG, "[PostThread]PostThread end");
    }
}
