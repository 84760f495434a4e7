package fm.muses.android.phone.ui.activites.downloadsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;

import fm.muses.android.phone.R;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.DownloadManager2;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The song page's download bar against the stand-in server, on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SongPageDownloadTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        System.clearProperty("muses.server");
        server.stop();
    }

    @Test
    public void downloadButtonFetchesTheSongIntoTheDownloadFolderAndOffersPlay() throws Exception {
        Music music = new Music();
        music.setSongKey("s1lanternroad");
        music.setTitle("Lantern Road");
        music.setMp3Url("recognition");
        MusicDao.getInstance().upsertMusicTree(music);
        MusicDataManager.getInstance().loadAllMusic(null);
        for (int i = 0; i < 800 && MusicDataManager.getInstance().findById(music.getId()) == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        MusicDetailActivity page = Robolectric.buildActivity(MusicDetailActivity.class,
                new Intent(app, MusicDetailActivity.class).putExtra("music_id", music.getId())).setup().get();
        Button button = (Button) page.getDownloadBar().getChildAt(1);
        assertEquals(app.getString(R.string.d_download), button.getText().toString());

        button.performClick();
        String url = server.getUrl() + "/audio/s1lanternroad.wav";
        // The bar redraws when the download's row change reaches the main looper.
        for (int i = 0; i < 800 && !app.getString(R.string.d_play).equals(button.getText().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(200, DownloadManager2.getInstance().queryStatusByPath(url));
        assertEquals(DownloadManager2.getInstance().queryDownloadIdByPath(url),
                MusicDao.getInstance().findMusicById(music.getId()).getPlayCount());
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(music.getFile().toPath()));
        }
        assertEquals(app.getString(R.string.d_play), button.getText().toString());
    }
}
