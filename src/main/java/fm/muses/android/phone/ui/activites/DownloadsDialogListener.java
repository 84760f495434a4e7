/*
 * Handles the answer to the mobile-network dialog shown when the download switch is unchecked. It
 * writes the network type into the DownloadConfig singleton and restarts DownloadService the same
 * way DownloadsCheckedListener does.
 */
package fm.muses.android.phone.ui.activites;

import android.content.DialogInterface;

import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.download.DownloadService;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.NetworkUtils;

class DownloadsDialogListener implements DialogInterface.OnClickListener {
    final DownloadsActivity activity;

    DownloadsDialogListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button stores network type 1 and restarts downloads if connected.
        // The negative button re-checks the switch, which fires DownloadsCheckedListener again
        // and restores type 0.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DownloadConfig.getInstance().setNetWorkType(1);

            // The config is saved even when offline. Only the service start depends on being
            // connected.
            if (NetworkUtils.isAnyNetworkConnected(this.activity)) {
                this.activity.startService(OverallService.createIntent(this.activity, DownloadService.class));
            }

            // The event is tracked even when no service was started.
            TrackerFacade.trackEvent("dld manage page", "click_wifionly", "", 1);
        } else if (which == DialogInterface.BUTTON_NEGATIVE)
            this.activity.wifiOnlySwitch.setChecked(true);
    }
}
