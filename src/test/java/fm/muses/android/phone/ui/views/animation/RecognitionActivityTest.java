/*
 * Runs the recognition screen against one StubServer for the whole class, started and pointed to
 * by muses.server in startServer. The microphone is fed by CatalogAudio and cleared after each
 * test with ShadowAudioRecord.clearSource. The first test opens the screen from MainActivity's
 * right bar button. It waits for the spectrum and volume views to fill, then for the screen to
 * start MusicDetailActivity and finish. The second test feeds an unknown tune, waits for the
 * failed page, then retries and stops. Each wait asserts that CatalogAudio.await reports its
 * condition holding within the given milliseconds.
 */
package fm.muses.android.phone.ui.views.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import fm.muses.android.core.CatalogAudio;
import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.MainActivity;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {
    /**
     * Static because it is set up once in BeforeClass and shared by both tests.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("muses.server");
        server.stop();
    }

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recogniseButtonOpensScreenThatFindsTheSong() throws Exception {
        // The audio is fed before any activity exists, so recording reads it from the start.
        CatalogAudio.feed(CatalogAudio.pcm(CatalogAudio.melody(2)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bar_right).performClick();
        // getNextStartedActivity takes the intent off the queue; it is then used to build the
        // recognition screen with the same extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognitionActivity.class.getName(), opened.getComponent().getClassName());

        final RecognitionActivity screen = Robolectric.buildActivity(RecognitionActivity.class, opened).setup().get();
        assertTrue(CatalogAudio.await(20000, () -> screen.spectrumView.levels != null
                && screen.volumeView.getText().length() > 0));
        // peek leaves the intent queued, so the next line can take it and check its target and
        // music_id.
        assertTrue(CatalogAudio.await(40000, () -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getLongExtra("music_id", -1) > 0);
        // After opening the detail page the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownSongShowsFailedPageAndStopEndsRecording() throws Exception {
        CatalogAudio.feed(CatalogAudio.pcm("85:3 90:3 87:5 93:2 84:4 91:3 86:6 92:4 0:10"));
        final RecognitionActivity screen = Robolectric.buildActivity(RecognitionActivity.class).setup().get();
        assertTrue(CatalogAudio.await(20000, () -> screen.recognizing));
        // Advancing the main looper by 20 s runs the steps posted with delays without waiting that
        // long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        final View page = screen.findViewById(R.id.result_layout);
        assertTrue(CatalogAudio.await(20000, () -> page.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.recognise_failed),
                ((TextView) screen.findViewById(R.id.result_title)).getText().toString());

        // Retry must start recognising again, and stop must end it without closing the screen.
        screen.findViewById(R.id.retry).performClick();
        assertTrue(CatalogAudio.await(20000, () -> screen.recognizing));
        screen.findViewById(R.id.stop).performClick();
        assertTrue(CatalogAudio.await(20000, () -> !screen.recognizing));
        assertFalse(screen.isFinishing());
    }
}
