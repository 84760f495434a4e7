/*
 * Starts downloading the update described by the PromoteInfo given at construction when the
 * update-now view is tapped, after tracking the tap. Every tap uses the same PromoteInfo.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.updater.ApkDownloadTask;
import fm.muses.android.phone.util.NetworkUtils;

class UpdateNowClickListener implements View.OnClickListener {
    final CheckUpdateActivity activity;
    final PromoteInfo updateInfo;

    UpdateNowClickListener(CheckUpdateActivity activity, PromoteInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(View v) {
        // With no connection the download isn't started, and a long toast reports the
        // network error instead.
        if (NetworkUtils.isAnyNetworkConnected(this.activity)) {
            TrackerFacade.trackEvent("update page", "click_update_now_page", "", 1);

            // Each connected tap calls startDownload again with the same info. Repeated taps are
            // not filtered here.
            ApkDownloadTask.startDownload(this.updateInfo);
        } else {
            Toast.makeText(this.activity, this.activity.getText(R.string.update_network_error), Toast.LENGTH_LONG).show();
        }
    }
}
