package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.DialogInterface;

/**
 * Turns any button press on the confirmation dialog into a download request for the owning
 * controller.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final MusicDownloadController owner;

    ConfirmDialogListener(MusicDownloadController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The paused state is shown before downloading, whichever button was pressed.
        owner.showPausedState();
        // Every button reaches requestDownload; the flag is true only for the positive button.
        owner.requestDownload((which == DialogInterface.BUTTON_POSITIVE));
    }

}
