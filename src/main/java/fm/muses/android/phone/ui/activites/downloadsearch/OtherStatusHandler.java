/*
 * Fallback for statuses that have no specific handler. It behaves exactly like a running download,
 * pausing on click and showing the downloading view, and also logs the raw status on each call so
 * that unexpected values can be traced.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

class OtherStatusHandler extends DownloadingStatusHandler {

    OtherStatusHandler(DownloadInfo downloadInfo) {
        super(downloadInfo);
    }

    @Override
    void handleClick(View view) {
        // The inherited click pauses the download before the status is logged.
        super.handleClick(view);
        Logger.info("DownloadInfo", "OtherStatusHandle:handleClick");

        Logger.info("DownloadInfo", "status : " + download.status);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        super.dispatchState(controller);

        Logger.info("DownloadInfo", "status : " + download.status);
    }

    @Override
    void setupViews(DownloadingItemView downloadingItemView) {
        super.setupViews(downloadingItemView);

        Logger.info("DownloadInfo", "status : " + download.status);
    }
}
