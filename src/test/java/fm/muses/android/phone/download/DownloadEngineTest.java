/*
 * Robolectric tests of the download engine doing real HTTP against a local HttpServer on a free
 * port. serve answers Range requests with 206 and a Content-Range header, and it holds first
 * fetches of "/held" paths after 64 KiB until the gate latch opens. While failures is positive,
 * serve answers each request with 503. Tests start downloads through MusicDownloader or Downloads,
 * then poll with waitFor while idling the main looper. They drive DownloadsActivity rows and the
 * Wi-Fi-only switch to cover pause and ranged resume, retry after a failure, and waiting on mobile
 * data.
 */
package fm.muses.android.phone.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.enqueue.MusicDownloader;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.DownloadsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;
import fm.muses.android.phone.ui.views.Switch;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine against a tiny HTTP server that serves ranges, can hold a response halfway and can fail one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    /**
     * A 256 KiB body served for every path; setUp fills it with a position-dependent pattern, so a
     * misplaced range shows up in the byte comparisons.
     */
    private static final byte[] SONG = new byte[256 * 1024];
    /**
     * Opened once per test, either by the pause test after it clicks pause or by tearDown.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Range header of the latest request that was not failed; it is written on a server thread,
     * hence volatile.
     */
    private volatile String lastRange;
    /**
     * Count of the next requests answered with 503, decremented on the server thread.
     */
    private volatile int failures;
    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < SONG.length; i++) {
            // For example, i = 1000 stores (byte) (31000 + 1).
            SONG[i] = (byte) (i * 31 + i / 1000);
        }
        // Port 0 lets the system pick a free port; link reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        // Robolectric's device is on mobile data, with its storage card in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
    }

    @After
    public void tearDown() {
        // Releases any response still held at the gate, so its handler thread can finish.
        gate.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        if (failures > 0) {
            failures--;
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        // Strips every non-digit, so "bytes=65536-" gives 65536; a request with no Range starts at
        // 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SONG.length - 1) + "/" + SONG.length);
        }
        // The content length is what remains from the start offset, e.g. 262144 - 65536 = 196608
        // for a resume at 64 KiB.
        exchange.sendResponseHeaders(range == null ? 200 : 206, SONG.length - from);
        OutputStream out = exchange.getResponseBody();
        // Only a first fetch without Range of a path starting with /held stops after 64 KiB; a
        // ranged fetch of the same path streams straight through.
        int half = exchange.getRequestURI().getPath().startsWith("/held") && range == null ? 64 * 1024 : 0;
        // With half at 0 this writes nothing, and the whole remainder goes out below.
        out.write(SONG, from, half);
        out.flush();
        try {
            if (half > 0) {
                // Blocks this server thread until the test or tearDown counts the latch down.
                gate.await();
            }
            out.write(SONG, from + half, SONG.length - from - half);
            out.close();
        } catch (Exception e) {
            // the client went away
        }
        exchange.close();
    }

    private Music song(String title) {
        Music music = new Music();
        music.setTitle(title);
        return music;
    }

    /**
     * Builds the network-side DownloadInfo, not the UI class of the same name imported above, from
     * JSON holding only a url on this server.
     */
    private fm.muses.android.phone.network.DownloadInfo link(String path) throws Exception {
        return new fm.muses.android.phone.network.DownloadInfo(new JSONObject()
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + path));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 800 polls 25 ms apart, about 20 s, idling the main looper each time so posted UI
        // and callback work runs; the final assertTrue fails the test on timeout.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void downloadShowsProgressPausesResumesWithARangeLandsInDownloadedTabAndDeletes() throws Exception {
        // Type 1 is the value the Wi-Fi-only test ends with after switching the setting off; here
        // it lets the download run on the mobile connection from setUp.
        DownloadConfig.getInstance().setNetWorkType(1);
        Music music = song("Held Song");
        long id = MusicDownloader.startDownload(app, music, link("/held.mp3"));
        // Waits until the first 64 KiB are recorded, so the row shows progress while the server
        // holds the rest.
        waitFor(() -> DownloadInfo.load(id).bytesSoFar > 0);

        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        ListView downloading = (ListView) screen.findViewById(android.R.id.list);
        View row = downloading.getAdapter().getView(0, null, downloading);
        assertEquals(app.getString(R.string.d_downloading), text(row, R.id.download_msg).getText().toString());
        assertTrue(((ProgressBar) row.findViewById(R.id.download_progress)).getProgress() > 0);
        // The control of a downloading row pauses it; the gate opens only afterwards, so the held
        // response cannot complete first.
        row.findViewById(R.id.control).performClick();
        gate.countDown();
        waitFor(() -> !DownloadQueue.getInstance().isQueued(id));
        DownloadInfo paused = DownloadInfo.load(id);
        assertEquals(android.app.DownloadManager.STATUS_PAUSED, paused.status);
        assertEquals(4, paused.reason);
        assertTrue(paused.bytesSoFar < SONG.length);
        // The partial file on disk matches the recorded byte count, which is the offset the resume
        // must ask for.
        assertEquals(paused.bytesSoFar, music.getFile().length());

        // The list reloads its cursor in a background task.
        waitFor(() -> app.getString(R.string.d_paused_msg).equals(text(downloading.getAdapter()
                .getView(0, null, downloading), R.id.download_msg).getText().toString()));
        row = downloading.getAdapter().getView(0, null, downloading);
        row.findViewById(R.id.control).performClick();
        waitFor(() -> Downloads.getInstance().queryStatus(id) == DownloadStatus.SUCCESS);
        // The resume asked from exactly the paused offset, with an open-ended range.
        assertEquals("bytes=" + paused.bytesSoFar + "-", lastRange);
        // The whole file equal to SONG shows the 206 tail was appended at the right place.
        assertArrayEquals(SONG, Files.readAllBytes(music.getFile().toPath()));
        waitFor(() -> app.getString(R.string.downloaded_format, 1).equals(
                ((TextView) screen.findViewById(R.id.downloaded_text)).getText().toString()));

        Downloads.getInstance().delete(new long[]{id});
        // queryStatus gives -1 once the download is deleted, and its file is removed with it.
        assertEquals(-1, Downloads.getInstance().queryStatus(id));
        assertFalse(music.getFile().exists());
    }

    @Test
    public void retryOnAFailedDownloadInTheListFetchesItAgain() throws Exception {
        DownloadConfig.getInstance().setNetWorkType(1);
        // Only the first request gets a 503; the retry is served normally.
        failures = 1;
        Music music = song("Failed Song");
        long id = MusicDownloader.startDownload(app, music, link("/song3.mp3"));
        // For the failed download, queryStatus reports the HTTP status 503.
        waitFor(() -> Downloads.getInstance().queryStatus(id) == 503);

        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        ListView downloading = (ListView) screen.findViewById(android.R.id.list);
        View row = downloading.getAdapter().getView(0, null, downloading);
        // A failed row's control shows the retry label.
        assertEquals(app.getString(R.string.d_retry), text(row, R.id.control).getText().toString());
        row.findViewById(R.id.control).performClick();
        waitFor(() -> Downloads.getInstance().queryStatus(id) == DownloadStatus.SUCCESS);
        assertArrayEquals(SONG, Files.readAllBytes(music.getFile().toPath()));
    }

    @Test
    public void onMobileWifiOnlyDownloadsWaitUntilTheUserAllowsOneOrSwitchesWifiOnlyOff() throws Exception {
        // Type 0 keeps downloads to Wi-Fi, so on the mobile connection from setUp both downloads
        // wait.
        DownloadConfig.getInstance().setNetWorkType(0);
        Downloads downloads = Downloads.getInstance();
        long allowed = downloads.enqueue(song("Allowed Song"), link("/song.mp3"));
        long waiting = downloads.enqueue(song("Waiting Song"), link("/song2.mp3"));
        waitFor(() -> downloads.queryStatus(waiting) == DownloadStatus.QUEUED_FOR_WIFI
                && downloads.queryStatus(allowed) == DownloadStatus.QUEUED_FOR_WIFI);
        assertEquals(3, DownloadInfo.load(allowed).reason);
        assertFalse(DownloadInfo.load(allowed).isAllowedOnNetwork());

        // The go-ahead of the mobile-data prompt for one download.
        DownloadInfo.resumeOnAnyNetwork(allowed);
        // Only the allowed download proceeds; the other stays queued for Wi-Fi.
        waitFor(() -> downloads.queryStatus(allowed) == DownloadStatus.SUCCESS);
        assertEquals(SONG.length, new File(DownloadInfo.load(allowed).getFilePath()).length());
        assertEquals(DownloadStatus.QUEUED_FOR_WIFI, downloads.queryStatus(waiting));

        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        Switch wifiOnly = (Switch) screen.findViewById(R.id.check_box);
        // The switch starts checked, matching network type 0.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.setChecked(false);
        // Unchecking asks for confirmation; accepting it stores type 1 and lets the waiting
        // download run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloads.queryStatus(waiting) == DownloadStatus.SUCCESS);
        assertEquals(1, DownloadConfig.getInstance().getNetWorkType());
    }
}
