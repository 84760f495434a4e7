/*
 * On dialog dismissal, closes the activity and then runs its cleanUp. finish only schedules
 * teardown, so cleanUp still runs after it.
 */
package fm.muses.android.phone.crashreport;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final CrashReportDialogActivity activity;

    FinishOnDismissListener(final CrashReportDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
        this.activity.cleanUp();
    }
}
