/*
 * Robolectric tests of the crash-report flow. An exception fed to the application's handler leaves
 * a report, and offerReport starts the dialog activity. The dialog's positive button hands the
 * report on in a send intent, and the negative button drops it unsent; in both cases the report
 * file is gone afterwards.
 */
package fm.muses.android.phone.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final CrashReportApplication app = (CrashReportApplication) RuntimeEnvironment.getApplication();

    /** An earlier run crashed; this start offers its report. */
    private AlertDialog offerLeftReport() {
        // Calling the handler directly records the exception without killing the test thread, so a
        // report exists to offer.
        app.uncaughtException(new Thread(), new IllegalStateException("boom"));
        // Discards activities started while handling the crash, so the next started activity read
        // below is the offer itself.
        shadowOf(app).clearNextStartedActivities();
        app.offerReport();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialogActivity.class.getName(), offer.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialogActivity.class, offer).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sendHandsTheReportOnAndDropsIt() {
        offerLeftReport().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click handlers may post work to the main looper, and idling runs it before the asserts.
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        assertFalse(app.getReportFile().exists());
    }

    @Test
    public void deleteDropsTheReportUnsent() {
        offerLeftReport().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Null means no send intent was started for the deleted report.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getReportFile().exists());
    }
}
