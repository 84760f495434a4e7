package fm.muses.android.phone.download;

import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;

/**
 * Told on the main thread when a download's status changes (Downloads.getNotifier()).
 */
public interface DownloadStatusListener {
    void onDownloadStatus(DownloadInfo info);
}
