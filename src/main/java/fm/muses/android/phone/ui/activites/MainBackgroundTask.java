/*
 * Starts the main screen's background work in one run. In order it starts DownloadService, tracks
 * the first run, reports request stats, starts a message sync, runs an optional update check and
 * starts UploadDataService. Profile log lines surround this work, and a share-text refresh comes
 * at the end.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.download.DownloadService;
import fm.muses.android.phone.message.MessagePrefs;
import fm.muses.android.phone.share.ShareHelper;
import fm.muses.android.phone.tracking.DeviceTracker;
import fm.muses.android.phone.upload.UploadDataService;
import fm.muses.android.phone.util.Logger;

class MainBackgroundTask implements Runnable {
    final MainActivity activity;

    MainBackgroundTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.profile(MainActivity.TAG, "Start background services");

        activity.startService(OverallService.createIntent(this.activity, DownloadService.class));

        DeviceTracker.trackFirstRun();
        this.activity.reportRequestStats();
        MessagePrefs.startSync(this.activity, false);

        // The update check runs only when AppConfig says one is due.
        if (AppConfig.getInstance().shouldCheckUpdate()) {
            this.activity.checkUpdate();
        }

        Intent uploadIntent = OverallService.createIntent(this.activity, UploadDataService.class);

        activity.startService(uploadIntent);

        Logger.profile(MainActivity.TAG, "Start background services done");

        // This refresh comes after the closing profile line, so its time falls outside the logged
        // span.
        ShareHelper.refreshShareTextIfStale();
    }
}
