/*
 * Shared click handler for the remind dialog's buttons: button1 deletes the dialog's download,
 * button2 restarts it, and any other button only closes the dialog.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.Downloads;

class DownloadRemindClickListener implements View.OnClickListener {

    final DownloadRemindDialog dialog;

    DownloadRemindClickListener(DownloadRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button1: {
                Downloads.getInstance().delete(new long[]{dialog.downloadId});
                break;
            }
            case R.id.button2: {
                Downloads.getInstance().restart(new long[]{dialog.downloadId});
                break;
            }
        }
        // Dismissal sits after the switch, so every button closes the dialog, including ones with
        // no case.
        dialog.dismiss();
    }
}
