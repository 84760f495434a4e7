/*
 * Dialog callback bound to one download id: the positive button deletes that download through
 * Downloads, and any other button does nothing.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.DialogInterface;

import fm.muses.android.phone.download.Downloads;

class DeleteItemClickListener implements DialogInterface.OnClickListener{

    final DownloadingListPage page;
    final long downloadId;

    DeleteItemClickListener(DownloadingListPage page, long downloadId) {
        this.page = page;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // The id is wrapped in a one-element array because delete takes a batch of ids.
            Downloads.getInstance().delete(new long[]{downloadId});
        }
    }
}
