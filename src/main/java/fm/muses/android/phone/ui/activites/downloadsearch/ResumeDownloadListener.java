/*
 * Dialog callback for resuming a paused download: the positive button first calls
 * DownloadInfo.resumeOnAnyNetwork for its id, then every button resumes it through Downloads.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.DialogInterface;

import fm.muses.android.phone.download.Downloads;

class ResumeDownloadListener implements DialogInterface.OnClickListener {

    final PausedStatusHandler handler;

    ResumeDownloadListener(PausedStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            DownloadInfo.resumeOnAnyNetwork(handler.download.id);
        }
        Downloads.getInstance().resume(handler.download.id);
    }
}
