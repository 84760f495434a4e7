/*
 * Robolectric tests that drive the tracking code against a local StubServer, whose URL reaches the
 * code through the "muses.server" system property. Each test starts its own server and clears the
 * property afterwards. nextBatch polls the server's recorded posts while advancing the main
 * looper, so periodic dispatch can fire, and parses a post as a JSON batch with a header object
 * and a body array of events. The tests cover the start events and their header, posting after an
 * empty round or a failing queued task, which context the tracker holds, and two utility settings.
 */
package com.talsalin.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talsalin.EventTracker;
import com.talsalin.util.HttpRequestClient;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackDispatcherTest {
    /**
     * Replaced before every test, so posts counted in one test never carry over to the next.
     */
    private StubServer server;
    /**
     * Robolectric's application object; trackerKeepsTheApplicationNotTheActivity compares against
     * this exact instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Port 0 is passed and the real address is read back through getUrl, so the property
        // always names the server that is running.
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
    }

    @After
    public void stopServer() throws Exception {
        // The sleep comes before clearProperty and stop, so a post still in flight finds both the
        // property and the server.
        Thread.sleep(300); // lets the last reply reach the app
        System.clearProperty("muses.server");
        server.stop();
    }

    /** Waits for the collector's next JSON batch, letting the periodic task tick meanwhile. */
    private JSONObject nextBatch(int seen) throws Exception {
        // At most 200 rounds; seen is how many posts were already consumed, so the loop ends as
        // soon as post number seen exists.
        for (int i = 0; i < 200 && server.trackPosts.size() <= seen; i++) {
            // Each round moves the looper's clock 20 s and runs every task due in that span, which
            // is what lets the periodic send fire without real waiting.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // Real time for the background sender to finish its HTTP post; 200 rounds of 100 ms
            // give about 20 s before the assert below fails.
            Thread.sleep(100);
        }
        assertTrue("no batch posted", server.trackPosts.size() > seen);
        // Posts are indexed from 0, so nextBatch(0) checks and parses the first post, taking only
        // its first line.
        assertEquals("1/logs", server.trackPosts.get(seen).type);
        return new JSONObject(server.trackPosts.get(seen).lines.get(0));
    }

    /**
     * Linear search that returns the first event whose "act" matches, or null when none does.
     */
    private static JSONObject find(JSONArray body, String action) throws Exception {
        for (int i = 0; i < body.length(); i++) {
            if (action.equals(body.getJSONObject(i).getString("act"))) return body.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void startAndScreenTimeReachCollector() throws Exception {
        EventTracker.initWithInterval(context, 20000);
        EventTracker.onResume(context);
        // One resume and pause on the application context; the launch, active and duration events
        // asserted below come from this pair.
        EventTracker.onPause(context);

        JSONObject batch = nextBatch(0);
        JSONObject header = batch.getJSONObject("header");
        assertEquals("musichunter", header.getString("app_id"));
        assertEquals("anji", header.getString("chn"));
        assertEquals("Android", header.getString("os"));
        JSONArray body = batch.getJSONArray("body");
        assertEquals("__##BELUGA##__", find(body, "__##ACTIVATE##__").getString("ctg"));
        assertNotNull(find(body, "__##LAUNCH##__"));
        assertNotNull(find(body, "__##ACTIVE##__"));
        // The duration event's label must be the class name of the context given to onResume, here
        // the Application itself.
        assertEquals(context.getClass().getName(), find(body, "__##DURATION##__").getString("lab"));
    }

    @Test
    public void emptyRoundOrFailedTaskDoesNotStopLaterPosts() throws Exception {
        // A dispatcher with nothing recorded; after a post round the sending flag must be back to
        // false, or later rounds would be held up.
        TrackDispatcher dispatcher = new TrackDispatcher(context, "", 10000);
        TrackDispatcher.postTrack(dispatcher);
        assertEquals(false, dispatcher.isReportSending());

        // The throwing task is queued before the event, so the batch read below only arrives if
        // the queue keeps running past the failure.
        dispatcher.taskQueue.enqueue(() -> { throw new IllegalStateException("task failed"); });
        dispatcher.recordEvent("player", "play", "song", 3, "system");
        dispatcher.sendStartReport();
        JSONObject event = nextBatch(0).getJSONArray("body").getJSONObject(0);
        assertEquals("play", event.getString("act"));
        assertEquals(3, event.getInt("val"));
    }

    @Test
    public void trackerKeepsTheApplicationNotTheActivity() throws Exception {
        // The static singleton is set to null so that onResume below must build a new tracker from
        // the activity it receives.
        Field instance = EventTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            EventTracker.onResume(Robolectric.buildActivity(Activity.class).setup().get());
            Field held = EventTracker.class.getDeclaredField("context");
            held.setAccessible(true);
            // assertSame with the application proves the tracker kept the application context and
            // not the activity passed to onResume.
            assertSame(context, held.get(EventTracker.getInstance()));
        } finally {
            // Reset again, so no later test reuses the tracker built in this test.
            instance.set(null, null);
        }
    }

    @Test
    public void usableScreenSizeAndUploadClientSettings() {
        // Sizes come as "width*height"; the asterisk is escaped because split takes a regex. Only
        // the widths must match, since the usable height may be smaller than the physical one.
        String physical = com.talsalin.util.DeviceInfo.getScreenSize(context, true);
        String usable = com.talsalin.util.DeviceInfo.getScreenSize(context, false);
        assertEquals(physical.split("\\*")[0], usable.split("\\*")[0]);

        HttpRequestClient client = HttpRequestClient.create(null);
        // Apache's getSoTimeout reports milliseconds, so the client's socket read timeout must be
        // 20 s.
        assertEquals(20000, HttpConnectionParams.getSoTimeout(client.getParams()));
    }
}
