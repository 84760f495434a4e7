package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

/**
 * Handles clicks on a download row's control button by reloading the row named in its tag.
 */
class ControlClickListener implements View.OnClickListener {

    final DownloadInfo owner;

    ControlClickListener(DownloadInfo downloadInfo) {
        owner = downloadInfo;
    }

    @Override
    public void onClick(View view) {
        // The view tag must hold the download id as a Long. A missing tag fails on unboxing.
        long downloadId = (Long) view.getTag();
        // Reloaded so the click acts on the current status, not the snapshot this listener was
        // created with.
        DownloadInfo downloadInfo = DownloadInfo.load(downloadId);
        if (downloadInfo != null) {
            downloadInfo.handleClick(view);
        }
    }
}
