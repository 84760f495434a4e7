/*
 * Timer task that ends querying. It sets the recognizer's query stop flag and, when a listener is
 * set, reports the finish.
 */
package fm.muses.android.core;

import java.util.TimerTask;

import fm.muses.android.phone.util.Logger;

class StopQueryTask extends TimerTask {
    final Recognizer recognizer;

    StopQueryTask(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        Logger.info(Recognizer.TAG, "[TimerTask] stopQuery");
        recognizer.markQueryStop();
        if (recognizer.listener != null) {
            Logger.info(Recognizer.TAG, "[TimerTask] mOnQuerytResultListener.onQueryFinish");
            // getQueryResult never returns null, so the listener always receives a result object.
            recognizer.listener.onQueryFinish(this.recognizer, this.recognizer.getQueryResult());
        }
    }
}
