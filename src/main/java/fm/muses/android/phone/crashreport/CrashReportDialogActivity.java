/*
 * Shows a dialog about the crash report whose path arrives in the launch intent. The send button
 * calls submitReport on the application. The delete and dismiss listeners hold this activity so
 * they can act on it.
 */
package fm.muses.android.phone.crashreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import fm.muses.android.phone.R;

/**
 * Asks whether to send or delete the crash report that an earlier run left.
 */
public class CrashReportDialogActivity extends Activity {

    String reportPath;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no such extra.
        reportPath = getIntent().getStringExtra(CrashReportApplication.EXTRA_REPORT_PATH);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.crash_report_msg)
                .setPositiveButton(R.string.crash_report_send, new SendOnClickListener(this))
                .setNegativeButton(R.string.crash_report_delete, new DeleteOnClickListener(this))
                .setOnDismissListener(new FinishOnDismissListener(this))
                .create();
        dialog.show();
    }

    /**
     * The application reads its own report file here, not reportPath.
     */
    void sendReport() {
        ((CrashReportApplication) getApplication()).submitReport();
    }

    /**
     * Closes the dialog and the screen.
     */
    void cleanUp() {
        // Dismissing also fires the dismiss listener set in onCreate.
        dialog.dismiss();
        finish();
    }
}
