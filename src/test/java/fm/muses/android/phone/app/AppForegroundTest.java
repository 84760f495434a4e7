/*
 * Checks that ForegroundNotifier reports a change only when the top task leaves or reenters the
 * app. The shadow ActivityManager's single task entry decides which activity counts as top, and
 * the test reassigns it at each step. Moving from MainActivity to the recognition screen must stay
 * silent, going to the home launcher must report false, and coming back must add true.
 */
package fm.muses.android.phone.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import fm.muses.android.core.CatalogAudio;
import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.MainActivity;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {

    @Test
    public void onlyLeavingTheAppsTaskIsABackgroundTransition() {
        // The server and property are set up here and undone in the finally block.
        StubServer server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        // A silent microphone for the recognition screen.
        CatalogAudio.feed(new byte[0]);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // topActivity is reassigned on this same object at each step below, which is how the
            // app's top activity changes between steps.
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(List.of(top));
            List<Boolean> heard = new ArrayList<>();
            // Records each foreground flag in the order it is reported.
            ForegroundNotifier.getInstance().addListener((name, foreground) -> heard.add(foreground));

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The click asks for the next activity; its captured intent starts
            // RecognitionActivity, with main paused before and stopped after, in the order of a
            // real switch.
            main.get().findViewById(R.id.bar_right).performClick();
            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            main.pause();
            ActivityController<RecognitionActivity> screen =
                    Robolectric.buildActivity(RecognitionActivity.class, opened).setup();
            main.stop();
            // A switch between two of the app's own activities must report nothing.
            assertEquals(List.of(), heard);

            top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            // With the launcher on top, pausing and stopping the screen must report exactly one
            // false.
            screen.pause().stop();
            assertEquals(List.of(false), heard);

            top.topActivity = new ComponentName(app, RecognitionActivity.class);
            // Back on top, the restart-start-resume sequence must add true after the false.
            screen.restart().start().resume();
            assertEquals(List.of(false, true), heard);
        } finally {
            // Removes the silent microphone that feed installed above.
            ShadowAudioRecord.clearSource();
            System.clearProperty("muses.server");
            server.stop();
        }
    }
}
