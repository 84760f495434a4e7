/*
 * Handles a view click by asking the application to submit the crash report, then having the
 * dialog activity clean up, in that order.
 */
package fm.muses.android.phone.crashreport;

import android.view.View;

class ConfirmSendListener implements View.OnClickListener {
    final CrashReportDialogActivity activity;
    final CrashReportApplication sender;

    ConfirmSendListener(final CrashReportDialogActivity activity, final CrashReportApplication sender) {
        this.activity = activity;
        this.sender = sender;
    }

    @Override
    public void onClick(View view) {
        sender.submitReport();
        activity.cleanUp();
    }
}
