/*
 * Handles a view click by removing the crash report file at the activity's reportPath, when
 * present, and then asking the activity to clean up.
 */
package fm.muses.android.phone.crashreport;

import android.view.View;

import java.io.File;

class DeleteReportListener implements View.OnClickListener {
    final CrashReportDialogActivity activity;

    DeleteReportListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        File report = new File(activity.reportPath);
        if (report.exists()) report.delete();
        activity.cleanUp();
    }
}
