/*
 * Background task that resolves a music item's download details off the UI thread. Back on the UI
 * thread, it either starts the download through the controller or shows a failure toast and
 * restores the download button. The anyNetwork flag, fixed at construction, decides whether the
 * new download also gets the any-network go-ahead. The result type is the network package's
 * DownloadInfo, which is why this package's DownloadInfo is fully qualified below.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.os.AsyncTask;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.network.DownloadInfo;
import fm.muses.android.phone.network.MetaDownloader;

class DownloadUrlTask extends AsyncTask<Void, Void, DownloadInfo> {

    final MusicDownloadController owner;
    private boolean anyNetwork = false;

    public DownloadUrlTask(MusicDownloadController musicDownloadController, boolean anyNetwork) {
        this.owner = musicDownloadController;
        this.anyNetwork = anyNetwork;
    }

    @Override
    protected void onPreExecute() {
    }

    protected DownloadInfo fetchDownloadInfo(Void... nothing) {
        // This runs on the background thread and looks up the details by the item's getLrcFileName
        // value. A null return is the failure case that handleResult handles.
        return MetaDownloader.parseDownloadInfo(owner.music.getLrcFileName());
    }

    /**
     * Runs on the UI thread through onPostExecute, so toasts and controller view calls are allowed
     * here.
     */
    protected void handleResult(DownloadInfo result) {
        if (result != null) {
            // The returned id is what gets resumed when anyNetwork is set.
            long id = owner.startDownload(result.url, owner.music, result);
            if (anyNetwork) {
                fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo.resumeOnAnyNetwork(id);
            }
        } else {
            // On failure, the error is logged, a long toast is shown, and the download button is
            // restored so the user can try again.
            fm.muses.android.phone.util.Logger.error("MusicDownloader", "parse download url error");
            Toast.makeText(
                    owner.activity,
                    owner.getResourceText(R.string.download_failed_remind),
                    Toast.LENGTH_LONG
            ).show();
            owner.showDownloadButton();
        }
    }

    @Override
    protected DownloadInfo doInBackground(Void... params) {
        return this.fetchDownloadInfo(params);
    }

    @Override
    protected void onPostExecute(DownloadInfo result) {
        this.handleResult(result);
    }

}
