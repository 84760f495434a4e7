/*
 * Dialog listener for a failed download. It restarts the download on any button, and when the
 * positive button is pressed it first writes the any-network go-ahead.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.DialogInterface;

import fm.muses.android.phone.download.Downloads;

class RetryDownloadListener implements DialogInterface.OnClickListener {

    final ErrorStatusHandler handler;

    RetryDownloadListener(ErrorStatusHandler errorStatusHandler) {
        handler = errorStatusHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The direct path from confirmAndRun passes BUTTON_NEGATIVE, so the go-ahead is
                // skipped there.
                DownloadInfo.resumeOnAnyNetwork(handler.download.id);
                break;
        }
        // Runs for every button, after the positive-button resume: the download starts over.
        Downloads.getInstance().restart(new long[]{handler.download.id});
    }

}
