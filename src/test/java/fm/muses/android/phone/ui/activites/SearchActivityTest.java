package fm.muses.android.phone.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadStatus;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.SearchHistory;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The search screen and its page bridge against the stand-in server, on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        // Mounted storage and a connected Wi-Fi network are what the download tests run under; the
        // cancel test swaps in mobile data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // These keep the first Application they were given; this test's Application gets fresh ones.
        for (Class<?> owner : new Class<?>[] { MusicDao.class, PlayerManager.class }) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MusicDao.init(app);
        PlayerManager.init(app);
        // The main screen loads the song list before the search screen opens.
        MusicDataManager.getInstance().loadAllMusic(null);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The screen is ready once the WebView's last URL is the server's /chart page, and lastUrl
        // checks in the tests start from there.
        waitFor(() -> (server.getUrl() + "/chart").equals(lastUrl()));
    }

    @After
    public void tearDown() {
        System.clearProperty("muses.server");
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 800 rounds of 25 ms, about 20 s, idling the main looper each time; the final
        // assertTrue rechecks the condition so a timeout fails here.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastUrl() {
        // The shadow keeps the last URL passed to the WebView, which is how answers sent as
        // javascript: URLs are observed.
        return shadowOf(search.getWebView()).getLastLoadedUrl();
    }

    /** The page calls prompt("mh://" + JSON); returns once the page's callback got the answer. */
    private void page(String request, String answer) throws Exception {
        WebView view = search.getWebView();
        // The result's listener does nothing; the answer checked arrives through a loaded URL, not
        // through this result.
        JsPromptResult result = new JsPromptResult(r -> { });
        // The JSON is URL-encoded and passed to the WebChromeClient's onJsPrompt, the path a page
        // prompt takes; it must return true, meaning the request was handled.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, lastUrl(),
                "mh://" + URLEncoder.encode(request, "UTF-8"), "", result));
        // answer is the start of the argument list, result code, api name and optional JSON, so
        // the prefix match ignores any further fields.
        waitFor(() -> lastUrl().startsWith("javascript:page(" + answer));
    }

    @Test
    public void typingShowsServerTipsAndATipSearchIsSavedToHistory() throws Exception {
        search.searchInput.setText("lan");
        // Typing lan makes the screen fetch tips; the list must be visible with an adapter before
        // its first item is read.
        waitFor(() -> search.tipsList.getVisibility() == View.VISIBLE && search.tipsList.getAdapter() != null);
        assertEquals("Lantern Road", search.tipsList.getAdapter().getItem(0));

        search.tipsList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The chosen tip is saved as the only search keyword.
        assertEquals(Arrays.asList("Lantern Road"), new SearchHistory().loadKeywords());
        // The search goes to the page through callback with code 0, and the space in the query
        // arrives as %20.
        assertEquals("javascript:callback('0','action/search','{\"q\":\"Lantern%20Road\"}');", lastUrl());
        assertEquals(View.VISIBLE, search.getWebView().getVisibility());
    }

    @Test
    public void pageDownloadRequestDownloadsTheSongAndReportsItsProgress() throws Exception {
        // The first answer, code 0 with the uuid, acknowledges the request before any progress
        // report.
        page("{\"api\":\"download/submit\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}",
                "'0','download/submit','{\"uuid\":\"s1lanternroad\"}'");
        // A later answer with code 10001 reports the download to the same page callback.
        waitFor(() -> lastUrl().startsWith("javascript:page('10001','download/submit'"));
        // The song row is found by the server id taken from uuid; wait for a positive download id,
        // then check the saved file holds data.
        waitFor(() -> MusicDao.getInstance().findMusicByServerId("s1lanternroad").getDownloadId() > 0);
        Music music = MusicDao.getInstance().findMusicByServerId("s1lanternroad");
        assertTrue(new File(music.getPath()).length() > 0);
    }

    @Test
    public void pagePlayStatusShareSignAndCallbackRequestsAnswerThroughTheCallback() throws Exception {
        File file = new File(app.getFilesDir(), "Nova Reed - Lantern Road.mp3");
        new FileOutputStream(file).close();
        // An empty file with registered media info of 26,000 ms lets the player prepare it with no
        // real audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(26000, 0));
        Music music = new Music();
        // The songKey equals the uuid the page sends for play/start and play/status.
        music.setSongKey("s1lanternroad");
        music.setTitle("Lantern Road");
        music.setPath(file.getAbsolutePath());
        MusicDao.getInstance().insertMusicTree(music);

        // Each page call waits for its answer before the next one is sent, so the requests run in
        // this order.
        page("{\"api\":\"callback/register\",\"callback\":\"page\"}", "'0','callback/register'");
        page("{\"api\":\"play/start\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}", "'0','play/start'");
        // The status answer must carry the uuid and the 26,000 ms duration registered above.
        page("{\"api\":\"play/status\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}",
                "'0','play/status','{\"uuid\":\"s1lanternroad\",\"duration\":26000");
        // A media error is not the end of the song for the page.
        String answered = lastUrl();
        shadowOf((MediaPlayer) PlayerManager.getInstance().getPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(answered, lastUrl());
        page("{\"api\":\"share/music\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}", "'0','share/music'");
        // A sign request with data answers code 0 echoing _id 7; without data, as in the next
        // call, it answers code 1.
        page("{\"api\":\"action/sign\",\"callback\":\"page\",\"params\":{\"_id\":\"7\",\"url\":\"/x\",\"data\":{\"a\":\"1\"}}}",
                "'0','action/sign','{\"_id\":\"7\"");
        page("{\"api\":\"action/sign\",\"callback\":\"page\",\"params\":{\"_id\":\"8\",\"url\":\"/x\"}}", "'1','action/sign'");
        // A request the page did not encode is dropped.
        search.jsInterface.prompt("mh://{\"api\":\"callback/register\",\"callback\":\"page\",\"params\":\"100%\"}");
        page("{\"api\":\"callback/unregister\",\"callback\":\"page\"}", "'0','callback/unregister'");
    }

    @Test
    public void pageCancelOfAWaitingDownloadRemovesIt() throws Exception {
        // On mobile data, with downloads kept to Wi-Fi, the page's download waits.
        DownloadConfig.getInstance().setNetWorkType(0);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Sent straight to jsInterface.prompt, without waiting for an answer.
        search.jsInterface.prompt("mh://" + URLEncoder.encode(
                "{\"api\":\"download/submit\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}", "UTF-8"));
        // The download id is read right after the call, so the submit must have stored it on the
        // song row by then.
        long id = MusicDao.getInstance().findMusicByServerId("s1lanternroad").getDownloadId();
        // With mobile data active, the download must reach QUEUED_FOR_WIFI rather than start.
        waitFor(() -> Downloads.getInstance().queryStatus(id) == DownloadStatus.QUEUED_FOR_WIFI);

        search.jsInterface.prompt("mh://" + URLEncoder.encode(
                "{\"api\":\"download/cancel\",\"uuid\":\"s1lanternroad\",\"callback\":\"page\"}", "UTF-8"));
        // After cancel, queryStatus gives -1 for the id, the download no longer being in the
        // queue.
        assertEquals(-1, Downloads.getInstance().queryStatus(id));
    }

    @Test
    public void recogniseButtonOpensTheRecognitionScreen() {
        // bar_right on the search bar must start RecognitionActivity.
        search.findViewById(R.id.bar_right).performClick();
        assertEquals(RecognitionActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
