package fm.muses.android.phone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

/**
 * Triggers message syncing when a broadcast is received.
 */
public class MessageTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("C2DMService", "Receive intent " + intent.getAction());

        Logger.debug("C2DMService", "network is connected: " + NetworkUtils.isOnline(context));
        Logger.debug("C2DMService", "remainder retry count: " +
                MessagePrefs.getInstance().getRetryCount());
        // A connectivity change while online with retries left forces a sync, as the failed
        // check was already marked done. Every other broadcast only requests one.
        boolean needRetry = needsRetry(context, intent);
        Logger.debug("C2DMService", "need retry: " + needRetry);

        if (needRetry) {
            MessagePrefs.startSync(context, true);
        } else {
            MessagePrefs.requestSync(context);
        }
    }

    /**
     * All three conditions must hold. The retry count is the one fetchMessages sets after a
     * failure.
     */
    private boolean needsRetry(Context context, Intent intent) {
        return ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && NetworkUtils.isOnline(context)
                && MessagePrefs.getInstance().getRetryCount() > 0;
    }

}
