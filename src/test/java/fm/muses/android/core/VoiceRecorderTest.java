/*
 * End-to-end recognition tests: CatalogAudio synthesises PCM and feeds it to the shadow
 * microphone, a VoiceRecorder records it, and the listener collects the RecognitionState it
 * reports. One StubServer serves the whole class and answers recognition requests; one test points
 * the property at a separate HTTP server for the duration of the call. The checks cover success
 * with the song stored in the database, failure for an unknown melody, a single request when the
 * server demands a newer client, and an offline result that keeps its feature data.
 */
package fm.muses.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fm.muses.android.phone.auth.response.StatusResult;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.network.RecognizeListener;
import fm.muses.android.phone.network.state.FailedRecognitionState;
import fm.muses.android.phone.network.state.OfflineRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.network.state.SuccessRecognitionState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {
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
        // Removes the source provider that feed installed, so the next test's recorder does not
        // read the previous PCM.
        ShadowAudioRecord.clearSource();
    }

    /** Records the PCM; after recordMs the 20 s recording cap is let fire. Returns the result. */
    private RecognitionState recognize(byte[] pcm, long recordMs) throws Exception {
        // Installed before startRecord, so the recorder's AudioRecord reads this PCM from its
        // first byte.
        CatalogAudio.feed(pcm);
        // Every reported result is queued, so the size check below catches a second report as well
        // as a missing one.
        final BlockingQueue<RecognitionState> results = new LinkedBlockingQueue<RecognitionState>();
        VoiceRecorder recorder = new VoiceRecorder();
        recorder.setListener(new RecognizeListener() {
            public void onStart() {}
            public void onProgress(float progress) {}
            public void onStatus(int status) {}
            public void onResult(RecognitionState state) { results.add(state); }
            public void onData(byte[] data) {}
            public void onStop() {}
        });
        recorder.startRecord(5);
        // Waits up to recordMs for a result; if none came, the looper clock jumps 20 s so the
        // recording cap fires, then up to 30 s more. For example, unknownSongFails feeds 40
        // frames, 4 s of audio that feed delivers in about 1 s of real time, then silence, and
        // waits 4000 ms before forcing the cap.
        if (!CatalogAudio.await(recordMs, () -> !results.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            CatalogAudio.await(30000, () -> !results.isEmpty());
        }
        // Stops the recorder whatever happened; exactly one result must have been reported.
        recorder.forceStopRecognizing(9);
        assertEquals(1, results.size());
        return results.peek();
    }

    @Test
    public void catalogSongIsRecognisedAndStored() throws Exception {
        // Uses the second catalog melody, with up to 30 s of looper-driven waiting before the cap
        // is forced.
        RecognitionState state = recognize(CatalogAudio.pcm(CatalogAudio.melody(1)), 30000);
        assertEquals(SuccessRecognitionState.class, state.getClass());
        assertEquals("Harbor Lights", state.getMusic().getTitle());
        // A successful recognition must also have stored the song under its server id.
        assertNotNull(MusicDao.getInstance().findMusicByServerId("s2harborlights"));
    }

    @Test
    public void unknownSongFails() throws Exception {
        // A melody not in the catalog, ending with 10 frames of silence (note 0).
        RecognitionState state = recognize(CatalogAudio.pcm("85:3 90:3 87:5 93:2 84:4 91:3 86:6 92:4 0:10"), 4000);
        assertEquals(FailedRecognitionState.class, state.getClass());
    }

    /** A server that wants a newer client (426) is asked once, and its answer is fatal. */
    @Test
    public void outdatedClientIsNotAskedAgain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A loopback server on a free port that answers every path with 426 and no body (-1
        // length) and counts how many requests arrive.
        HttpServer outdated = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        outdated.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(426, -1);
            exchange.close();
        });
        outdated.start();
        // The finally block restores the class server's URL, so later tests in this class still
        // reach it.
        System.setProperty("muses.server", "http://127.0.0.1:" + outdated.getAddress().getPort());
        try {
            // postData is called directly with a few feature bytes; a fatal result together with
            // exactly one request shows the 426 reply was not retried.
            StatusResult result = new RecognitionSession().postData(new byte[] {0x4D, 0, 0, 2, 60, 62});
            assertTrue(result.isFatal());
            assertEquals(1, requests.get());
        } finally {
            System.setProperty("muses.server", server.getUrl());
            outdated.stop(0);
        }
    }

    @Test
    public void offlineRecordingIsKeptWithItsFeatures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no default network and no active network info, the recording must end as an offline
        // result.
        network.setDefaultNetworkActive(false);
        network.setActiveNetworkInfo(null);
        RecognitionState state = recognize(CatalogAudio.pcm(CatalogAudio.melody(0)), 3000);
        assertEquals(OfflineRecognitionState.class, state.getClass());
        // The offline result's music id must have stored feature bytes, more than 20 of them.
        byte[] features = MusicDao.getInstance().getFeatureData(state.getMusic().getId());
        assertTrue(features.length > 20);
    }
}
