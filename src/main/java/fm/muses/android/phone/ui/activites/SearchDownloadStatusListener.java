/*
 * Forwards download status changes to the search page's JavaScript interface.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.download.DownloadStatusListener;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;
import fm.muses.android.phone.util.Logger;

class SearchDownloadStatusListener implements DownloadStatusListener {
    final SearchActivity activity;

    SearchDownloadStatusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStatus(DownloadInfo info) {
        Logger.info(SearchActivity.logTag, "onDownloadStatusChange");
        // Each change is logged, then passed unchanged to the interface, which is read from the
        // activity at call time.
        this.activity.jsInterface.onDownloadStatusChange(info);
    }
}
