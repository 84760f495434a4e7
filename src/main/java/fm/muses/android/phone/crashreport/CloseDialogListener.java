package fm.muses.android.phone.crashreport;

import android.content.DialogInterface;

/**
 * Despite the name, this dialog button sends the report and does no cleanup.
 */
class CloseDialogListener implements DialogInterface.OnClickListener {
    final CrashReportDialogActivity activity;

    CloseDialogListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.sendReport();
    }
}
