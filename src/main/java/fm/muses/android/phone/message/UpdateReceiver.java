/*
 * Receiver held by MessageStore; each broadcast it gets makes the store reload its messages from
 * preferences and notify observers.
 */
package fm.muses.android.phone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.muses.android.phone.util.Logger;

class UpdateReceiver extends BroadcastReceiver {

    final MessageStore store;

    UpdateReceiver(MessageStore store) {
        this.store = store;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.verbose("LOGTAG", "action:" + intent.getAction());
        store.reload();
    }

}
