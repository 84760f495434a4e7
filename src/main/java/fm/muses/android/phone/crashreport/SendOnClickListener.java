package fm.muses.android.phone.crashreport;

import android.content.DialogInterface;

/**
 * This dialog button sends the report and does no cleanup.
 */
class SendOnClickListener implements DialogInterface.OnClickListener {
    final CrashReportDialogActivity activity;

    SendOnClickListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.sendReport();
    }
}
