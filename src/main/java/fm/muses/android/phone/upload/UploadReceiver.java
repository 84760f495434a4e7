/*
 * Starts the upload service with no path after boot, and whenever a connectivity broadcast reports
 * a connected network. A fresh worker therefore scans the stored files. In the connectivity case
 * it also asks ShareHelper to refresh stale share text.
 */
package fm.muses.android.phone.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.share.ShareHelper;

public class UploadReceiver extends BroadcastReceiver {

	private void startUploadService(Context context) {
		final Intent i = OverallService.createIntent(context, UploadDataService.class);
		context.startService(i);		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
        	startUploadService(context);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        	
        	// A missing network-info extra or a disconnected network starts nothing.
        	if (networkInfo != null && networkInfo.isConnected()) {
            	startUploadService(context);
            	ShareHelper.refreshShareTextIfStale();
        	}
        }
	}

}
