/*
 * Robolectric tests of the main screen: each row of its list and of its side menu must start the
 * right screen, and an update check against a StubServer must show a prompt. opened reads the next
 * intent MainActivity started and names it by short class name, or by action when the intent has
 * no component.
 */
package fm.muses.android.phone.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import fm.muses.android.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String opened(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches; with nothing started it returns null and this line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    @Test
    public void listAndSideMenuRowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Short class names start with a dot because they are relative to the app's package.
        String[] main = {".ui.activites.HistoryActivity", ".ui.activites.DownloadsActivity", ".ui.activites.SearchActivity"};
        assertEquals(main.length, list.getCount());
        for (int i = 0; i < main.length; i++) {
            // Each click passes a null view with position and id both equal to i, and the launched
            // intent is read right after it.
            list.performItemClick(null, i, i);
            assertEquals(main[i], opened(activity));
        }

        // bar_left opens the side menu, whose list carries the android.R.id.list id.
        activity.findViewById(R.id.bar_left).performClick();
        ListView side = activity.findViewById(android.R.id.list);
        // The first side row shares through an implicit ACTION_SEND intent, so opened returns its
        // action.
        String[] more = {Intent.ACTION_SEND, ".ui.activites.CheckUpdateActivity", ".ui.activites.UserFeedbackActivity",
                ".ui.activites.HelpActivity", ".ui.activites.ExperienceActivity"};
        assertEquals(more.length, side.getCount());
        for (int i = 0; i < more.length; i++) {
            side.performItemClick(null, i, i);
            assertEquals(more[i], opened(activity));
        }
    }

    @Test
    public void updateCheckShowsThePrompt() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.checkUpdate();
            // Polls every 50 ms, idling the main looper, until a dialog appears or 20 s pass; on
            // timeout the null prompt makes the assertion throw.
            long end = System.currentTimeMillis() + 20000;
            do {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            } while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            // The notify view must turn visible alongside the dialog.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.notify).getVisibility());
        } finally {
            System.clearProperty("muses.server");
            server.stop();
        }
    }
}
