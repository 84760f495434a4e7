/*
 * Handles the download network switch. Checking it stores network type 0 in the shared
 * DownloadConfig and starts DownloadService if any network is up. Unchecking it asks the activity
 * for the mobile-network dialog, whose buttons DownloadsDialogListener handles.
 */
package fm.muses.android.phone.ui.activites;

import android.widget.CompoundButton;

import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.download.DownloadService;
import fm.muses.android.phone.util.NetworkUtils;

class DownloadsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadsActivity activity;

    DownloadsCheckedListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking writes no network type here. The type changes only once the dialog is
        // answered.
        if (isChecked) {
            DownloadConfig.getInstance().setNetWorkType(0);

            if (NetworkUtils.isAnyNetworkConnected(this.activity)) {
                this.activity.startService(OverallService.createIntent(this.activity, DownloadService.class));
            }
        } else {
            this.activity.showMobileNetworkDialog();
        }
    }
}
