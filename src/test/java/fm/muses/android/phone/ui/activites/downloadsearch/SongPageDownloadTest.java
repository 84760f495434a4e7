/*
 * Drives the song page's download bar end to end against a StubServer. setUp starts the server,
 * points the app at it through the muses.server system property, marks external storage as mounted
 * and reports an active Wi-Fi connection. tearDown undoes the property and stops the server, so
 * each test gets its own. The test inserts a song, opens MusicDetailActivity on it and clicks the
 * bar's button through three rounds: a download on Wi-Fi, a retry on mobile data that the user
 * declines so it waits for Wi-Fi, and a resumed download once mobile data is allowed. Background
 * work is awaited by polling: sleep 25 ms, idle the main looper, at most 800 times (about 20 s),
 * then assert.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadStatus;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The song page's download bar against the stand-in server, on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SongPageDownloadTest {

    private StubServer server;
    /**
     * Robolectric's application for the running test; it is used both to read strings and to reach
     * the ConnectivityManager whose shadow connect changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before any activity is built, so code that reads muses.server sees
        // this server's URL. tearDown clears it so it cannot reach later tests in the same JVM.
        System.setProperty("muses.server", server.getUrl());
        // Code that checks the storage state before writing the song file sees storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connect(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Installs a CONNECTED NetworkInfo of the given type as the active network on the shadow
     * ConnectivityManager. Each call replaces the last one, which is how the test moves from Wi-Fi
     * to mobile data partway through.
     */
    private void connect(int type) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @After
    public void tearDown() {
        System.clearProperty("muses.server");
        server.stop();
    }

    @Test
    public void downloadButtonFetchesTheSongIntoTheDownloadFolderAndOffersPlayAgainAfterTheFileIsGone() throws Exception {
        Music music = new Music();
        music.setSongKey("s1lanternroad");
        music.setTitle("Lantern Road");
        music.setAudioType("recognition");
        MusicDao.getInstance().insertMusicTree(music);
        // loadAllMusic runs in the background, so the loop below polls findById until the new row
        // shows up. Otherwise the page could open on an id it cannot find.
        MusicDataManager.getInstance().loadAllMusic(null);
        for (int i = 0; i < 800 && MusicDataManager.getInstance().findById(music.getId()) == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ActivityController<MusicDetailActivity> controller = Robolectric.buildActivity(MusicDetailActivity.class,
                new Intent(app, MusicDetailActivity.class).putExtra("music_id", music.getId())).setup();
        MusicDetailActivity page = controller.get();
        // Child 1 of the download bar is the button. Child 0 is the column with the status text
        // read at the end.
        Button button = (Button) page.getDownloadBar().getChildAt(1);
        assertEquals(app.getString(R.string.d_download), button.getText().toString());

        button.performClick();
        String url = server.getUrl() + "/audio/s1lanternroad.wav";
        // The bar redraws when the download's row change reaches the main looper.
        for (int i = 0; i < 800 && !app.getString(R.string.d_play).equals(button.getText().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The download row is looked up by its source URL, the server URL plus /audio/<song
        // key>.wav. It must have status 200, and its id must be the one saved on the song's row.
        assertEquals(200, Downloads.getInstance().queryStatusByPath(url));
        assertEquals(Downloads.getInstance().queryDownloadIdByPath(url),
                MusicDao.getInstance().findMusicById(music.getId()).getDownloadId());
        byte[] song;
        // The same URL is fetched again directly, so the saved file can be compared byte for byte
        // with what the server sends.
        try (InputStream served = new URL(url).openStream()) {
            song = served.readAllBytes();
        }
        assertArrayEquals(song, Files.readAllBytes(music.getFile().toPath()));
        assertEquals(app.getString(R.string.d_play), button.getText().toString());

        // The file is gone. On mobile data, with downloads on Wi-Fi only as from the first start,
        // Download without mobile data starts a new download of the song and the bar shows it waiting.
        Files.delete(music.getFile().toPath());
        // With the file gone and mobile data active, pausing and resuming the activity lets the
        // page rebuild its bar; the assert expects Download again.
        connect(ConnectivityManager.TYPE_MOBILE);
        controller.pause().resume();
        assertEquals(app.getString(R.string.d_download), button.getText().toString());
        button.performClick();
        // The dialog opened by the click is the latest one; its negative button is the choice that
        // keeps mobile data off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Downloads downloads = Downloads.getInstance();
        for (int i = 0; i < 800 && downloads.queryStatusByPath(url) != DownloadStatus.QUEUED_FOR_WIFI; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(DownloadStatus.QUEUED_FOR_WIFI, downloads.queryStatusByPath(url));
        // One more idle runs the bar's redraw for the status change before the column is read: the
        // text first, then the second child, which must be visible.
        ShadowLooper.idleMainLooper();
        ViewGroup column = (ViewGroup) page.getDownloadBar().getChildAt(0);
        assertEquals(app.getString(R.string.d_wait_download), ((TextView) column.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, column.getChildAt(1).getVisibility());

        // Paused in the downloads list, it goes on over mobile data once the user allows that.
        downloads.pause(downloads.queryDownloadIdByPath(url));
        // Once the download is paused the bar offers Download again, so the next click asks about
        // the network once more.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.d_download), button.getText().toString());
        button.performClick();
        // The positive button allows mobile data, so the paused download continues on the mobile
        // connection, and the loop waits for Play.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 800 && !app.getString(R.string.d_play).equals(button.getText().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The file written again must hold the same bytes as the first download.
        assertArrayEquals(song, Files.readAllBytes(music.getFile().toPath()));
        assertEquals(app.getString(R.string.d_play), button.getText().toString());
    }
}
