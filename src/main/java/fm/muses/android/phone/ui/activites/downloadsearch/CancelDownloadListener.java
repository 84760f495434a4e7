/*
 * Dialog button handler that cancels one download when the positive button is pressed. Any other
 * button does nothing here.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.DialogInterface;

import fm.muses.android.phone.download.Downloads;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final DownloadedListPage owner;
    final long downloadId;

    CancelDownloadListener(DownloadedListPage panel, long downloadId) {
        owner = panel;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The single id is wrapped in a one-element array because the cancel call takes a
                // batch of ids.
                Downloads.getInstance().cancel(new long[]{downloadId});
                break;
        }
    }

}
