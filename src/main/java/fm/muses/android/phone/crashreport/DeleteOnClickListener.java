/*
 * Handles a dialog button by deleting the crash report file at the activity's reportPath when it
 * exists. Unlike the view-based delete listener, it calls no cleanup.
 */
package fm.muses.android.phone.crashreport;

import android.content.DialogInterface;

import java.io.File;

class DeleteOnClickListener implements DialogInterface.OnClickListener {
    final CrashReportDialogActivity activity;

    DeleteOnClickListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        File report = new File(activity.reportPath);
        if (report.exists()) report.delete();
    }
}
