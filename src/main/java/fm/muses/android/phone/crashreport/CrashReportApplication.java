package fm.muses.android.phone.crashreport;

import android.app.Application;
import android.content.Intent;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Keeps the stack trace of an uncaught crash in a report file, then lets the platform's handler
 * end the process. At the next start a left report is offered in CrashReportDialogActivity.
 */
public class CrashReportApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashReportApplication.class.getSimpleName();
    static final String EXTRA_REPORT_PATH = "report_path";

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        offerReport();
    }

    File getReportFile() {
        return new File(getFilesDir(), "crash_report.txt");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintStream out = new PrintStream(new FileOutputStream(getReportFile()), true, "UTF-8")) {
            ex.printStackTrace(out);
        } catch (IOException e) {
            Logger.error(TAG, "can't write crash report: " + e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * A report left by an earlier run opens the dialog that sends or deletes it.
     */
    void offerReport() {
        File report = getReportFile();
        if (report.exists()) {
            Intent intent = new Intent(this, CrashReportDialogActivity.class);
            intent.putExtra(EXTRA_REPORT_PATH, report.getPath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Hands the report text to an app that sends it (mail, messaging), then deletes the report.
     */
    public void submitReport() {
        File report = getReportFile();
        try {
            String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
            SystemUtils.shareText(this, getString(R.string.crash_report_subject), text);
        } catch (IOException e) {
            Logger.error(TAG, "can't read crash report: " + e);
        }
        report.delete();
    }
}
