package fm.muses.android.phone.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered by DownloadRegistry for connectivity changes. The "noresponse" intent of the update
 * notification's failure entry only closes the notification, so it does nothing here.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DownloadRegistry.getInstance().onNetworkChanged(context);
        }
    }
}
