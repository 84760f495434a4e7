/*
 * Handles a view click by having the activity send the report, then clean up.
 */
package fm.muses.android.phone.crashreport;

import android.view.View;

class SendReportListener implements View.OnClickListener {
    final CrashReportDialogActivity activity;

    SendReportListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendReport();
        activity.cleanUp();
    }
}
