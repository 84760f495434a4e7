/*
 * Handler that passes every message, on the handler's thread, to its owning StatisticsActivity's
 * handleMessage for dispatch.
 */
package fm.muses.android.phone.ui.activites.base;

import android.os.Handler;
import android.os.Message;

class StatisticsHandler extends Handler {
    final StatisticsActivity owner;

    StatisticsHandler(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.handleMessage(msg);
    }
}
