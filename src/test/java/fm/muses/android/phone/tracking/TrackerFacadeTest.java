/*
 * Tests that tracking posts reach a StubServer collector. The server starts before the application
 * so the trackers read its URL from the muses.server system property, and line polls the recorded
 * posts for a decoded query line with a given key and value. A second test checks that TaskQueue
 * keeps running tasks after one throws.
 */
package fm.muses.android.phone.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fm.muses.android.phone.app.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerFacadeTest {
    /**
     * Shared by every test in the class; started once before the application exists.
     */
    private static StubServer server;

    /** Set before the application starts, since its onCreate starts the trackers. */
    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // A short wait lets posts still in flight finish before the property is cleared and the
        // server stops.
        Thread.sleep(300);
        System.clearProperty("muses.server");
        server.stop();
    }

    /** The first decoded line posted to track/TYPE whose key has the value, waiting for the ticks. */
    private static Map<String, String> line(String type, String key, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            // trackPosts is filled from server threads, so iteration holds its lock.
            synchronized (server.trackPosts) {
                for (StubServer.TrackPost post : server.trackPosts) {
                    if (!post.type.equals(type)) continue;
                    for (String text : post.lines) {
                        Map<String, String> map = new HashMap<String, String>();
                        for (String pair : text.split("&")) {
                            // The limit of 2 keeps any '=' inside a value, so "a=b=c" gives key
                            // "a" and value "b=c"; both sides are then percent-decoded.
                            String[] kv = pair.split("=", 2);
                            map.put(Uri.decode(kv[0]), Uri.decode(kv[1]));
                        }
                        if (value.equals(map.get(key))) return map;
                    }
                }
            }
            // Runs up to a minute of delayed main-looper work, which brings scheduled tracker
            // sends forward.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            Thread.sleep(300);
        }
        // Null after 100 rounds without a match; the callers assert non-null with a message.
        return null;
    }

    @Test
    public void launchEventAndFirstRunReportReachCollector() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LaunchTracker.trackIntent(new Intent());
        DeviceTracker.trackFirstRun();

        // The device report is matched by the guid stored for this context.
        Map<String, String> device = line("dvs.gif", "cg", DeviceTracker.getOrCreateGuid(context));
        assertNotNull("no device report", device);
        assertEquals("1", device.get("inu"));
        // pn joins the package name and the channel with a dot.
        assertEquals(context.getPackageName() + "." + Settings.getChannel(), device.get("pn"));

        Map<String, String> event = line("pvs.gif", "cat", "launch");
        assertNotNull("no launch event", event);
        assertEquals("launch", event.get("act"));
        assertEquals(Settings.getChannel(), event.get("label"));
        assertEquals("1", event.get("val"));
        assertEquals(context.getPackageName(), event.get("p"));
    }

    @Test
    public void failedTaskDoesNotStopTheQueue() throws Exception {
        TaskQueue queue = new TaskQueue(0);
        queue.start();
        CountDownLatch ran = new CountDownLatch(1);
        // The first task throws, and the second must still run within 10 s for the test to pass.
        queue.enqueue(() -> { throw new IllegalStateException("task failed"); });
        queue.enqueue(ran::countDown);
        assertTrue("later task not run", ran.await(10, TimeUnit.SECONDS));
        queue.stop();
    }
}
