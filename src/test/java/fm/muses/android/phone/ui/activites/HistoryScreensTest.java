/*
 * Robolectric tests for the history list and the screens it leads to, run through real activities,
 * the MusicDao database and the shared player. Each test seeds rows through recording and
 * recognised, opens HistoryActivity with openHistory, then acts on the list and checks both the
 * views and the database. Singletons are cleared after every test and again in setUp before being
 * initialised, so each test's Application backs new instances. Asynchronous work is driven by
 * polling with waitFor, which idles the main looper between checks, or by advancing the looper
 * clock with idleFor.
 */
package fm.muses.android.phone.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.model.Album;
import fm.muses.android.phone.model.Artist;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.RecognizeManager;
import fm.muses.android.phone.ui.views.SongDetailView;
import fm.muses.android.phone.ui.views.lyric.LyricView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * Three lyric lines timed at 0, 6.4 and 12.8 seconds; the first test plays about 1 s and
     * expects the first line highlighted, then 7 s more, about 8 s, which falls between 6.40 and
     * 12.80, so the second line is highlighted.
     */
    static final String LRC = "[00:00.00]Walk with me down the lantern road\n[00:06.40]Every light a story told\n"
            + "[00:12.80]Stay a while, the night is young\n";

    Application app;
    MusicDao dao;

    /** These singletons keep what the first test's Application gave them. */
    @After
    public void forgetSingletons() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and the test errors; setting it to null lets the next init build a new object.
        for (Class<?> c : new Class<?>[] {MusicDao.class, MusicDataManager.class, RecognizeManager.class,
                PlayerManager.class, AppConfig.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing here as well as after each test means init always builds new instances against
        // this test's Application, whatever ran before.
        forgetSingletons();
        AppConfig.init(app);
        dao = MusicDao.init(app);
        PlayerManager.init(app);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition, and while it is false sleeps 20 ms and runs whatever the main
        // looper has queued, so results posted from background threads get delivered; after about
        // 1,500 rounds, some 30 s of sleeping, it fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 1500) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that span, which
        // is what moves delayed work such as the lyric highlight forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An offline recording as VoiceRecorder stores it: state 0 with its features. */
    Music recording(byte[] features) {
        Music music = new Music();
        music.setCreateTime(System.currentTimeMillis());
        music.setDownloadState(0);
        // The features go into the artwork column of a row that has no title yet.
        music.setArtwork(features);
        // Inserting gives the row its id, which later lookups such as findMusicById rely on.
        dao.insertRecognitionMusic(music);
        return music;
    }

    /** A recording the server recognised, saved as SuccessRecognitionState.saveResult does. */
    Music recognised(String title, int state) {
        // Starts from a stored recording with a one-byte feature array so the row already exists,
        // then fills in the recognised fields and saves them with updateMusic.
        Music music = recording(new byte[] {1});
        music.setSongKey("key-" + title);
        music.setTitle(title);
        music.setAudioType("recognition");
        music.setLyrics(LRC);
        music.setDurationMs(26000);
        // The caller picks the state: the third test uses 2 for the row it keeps, 1 for the row it
        // calls failed and 3 for the one it deletes by long press.
        music.setDownloadState(state);
        Artist artist = new Artist();
        artist.setName("Nova Reed");
        music.setArtist(artist);
        Album album = new Album();
        album.setAlbumName("Paper Sky");
        music.setAlbum(album);
        dao.updateMusic(music);
        return music;
    }

    HistoryActivity openHistory(int rows) throws InterruptedException {
        // setup() runs create, start and resume; the adapter exists only after the history has
        // loaded, so the row count is checked after waiting for it.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(() -> history.getHistoryAdapter() != null);
        assertEquals(rows, history.listView.getCount());
        return history;
    }

    static String rowTitle(ListView list, int position) {
        // Asks the adapter for a fresh row with no view to recycle, so the title is read even for
        // rows the list has not laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static String highlighted(LyricView lyric) {
        // Assumes the lyric's first child is a TextView holding Spanned text with at least one
        // TextAppearanceSpan; with none, the [0] below throws.
        Spanned text = (Spanned) ((TextView) lyric.getChildAt(0)).getText();
        TextAppearanceSpan span = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    static void tap(View view) {
        // Both events share the down time and sit 50 ms apart at point (1,1), a short press
        // delivered straight to the view; the first test uses it to toggle the lyric's expansion.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0));
    }

    static void holdDevice(float x, float y) {
        // Delivers one accelerometer reading with the given x and y and zero z to every registered
        // listener; the sensor must have been added first so getDefaultSensor has one to return.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, 0f}).build());
    }

    @Test
    public void tapOpensSongPageWhoseLyricFollowsThePlayerAndTurnsToLandscape() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so holdDevice has a sensor to report through later in this test.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Music song = recognised("Lantern Road", 2);
        // The song was downloaded: its file is on disk and the row's path points at it.
        File file = song.getFile();
        // An empty file is enough here, as the player's duration comes from the media info
        // registered below.
        new FileOutputStream(file).close();
        song.setPath(file.getAbsolutePath());
        // Stores the path with download id 0 so the history row points at the file.
        dao.updateDownloadIdAndPath(song, 0);

        HistoryActivity history = openHistory(1);
        assertEquals("Lantern Road", rowTitle(history.listView, 0));
        // A click on the first row must start MusicDetailActivity with the row's id as music_id;
        // getNextStartedActivity returns that intent so it can be replayed below.
        history.listView.performItemClick(history.listView.getAdapter().getView(0, null, history.listView), 0, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(song.getId(), intent.getLongExtra("music_id", -1));

        // ShadowMediaPlayer needs media info for a source before it can prepare it; this gives the
        // file a 26,000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(26000, 0));
        Player player = PlayerManager.getInstance().getPlayer();
        player.setPath(file.getAbsolutePath());
        // Playback starts before the detail screen opens, and one second of looper time puts the
        // position near 0:01, inside the first lyric line.
        player.play();
        idleFor(1000);

        // Built from the captured intent, so the screen loads the same song id; the wait is for
        // the lyric view to turn visible.
        MusicDetailActivity detail = Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.lyricView.getVisibility() == View.VISIBLE);
        // The content view's first child is the SongDetailView that holds the name, artist and
        // album fields.
        SongDetailView page = (SongDetailView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Lantern Road", page.getAudioNameView().getText().toString());
        assertEquals("Nova Reed", page.getArtistView().getText().toString());
        assertEquals("Paper Sky", page.getAlbumView().getText().toString());
        // Each getDrawable call may give a distinct object, so the shared ConstantState is
        // compared to show the default cover is displayed.
        assertEquals(app.getDrawable(R.drawable.ic_default_album_cover).getConstantState(),
                detail.coverView.getDrawable().getConstantState());
        assertEquals("Walk with me down the lantern road", highlighted(detail.lyricView));
        // A tap on the lyric expands it to fill the column, and the next tap collapses it.
        tap(detail.lyricView);
        assertTrue(detail.isLyricExpanded());
        // While expanded the lyric's layout weight is 1, so it takes the column's spare height.
        assertEquals(1f, ((LinearLayout.LayoutParams) detail.lyricView.getLayoutParams()).weight, 0f);
        tap(detail.lyricView);
        assertFalse(detail.isLyricExpanded());
        // Seven more seconds bring playback to about 8 s, past the 6.40 mark, so the highlight
        // must move to the second line.
        idleFor(7000);
        assertEquals("Every light a story told", highlighted(detail.lyricView));

        // Gravity along x means the phone lies on its side; the detail screen must then start
        // LandscapeLyricActivity with rotation 1.
        holdDevice(9.8f, 0f);
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LandscapeLyricActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("rotation", 0));
        LandscapeLyricActivity landscape = Robolectric.buildActivity(LandscapeLyricActivity.class, intent).setup().get();
        LyricView lyric = landscape.findViewById(R.id.lrcView);
        // The landscape screen loads its own lyric, so wait until its text holds the line now
        // playing before checking the loading layout is hidden.
        waitFor(() -> lyric.getChildCount() > 0
                && ((TextView) lyric.getChildAt(0)).getText().toString().contains("Every light a story told"));
        assertEquals(View.GONE, landscape.lyricLoadingLayout.getVisibility());
        // Gravity along y means upright again, and the landscape screen must finish itself.
        holdDevice(0f, 9.8f);
        assertTrue(landscape.isFinishing());
    }

    @Test
    public void barRecognisesOfflineRecordingThroughTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        // The server URL goes into muses.server before any screen is built; finally clears it and
        // stops the server even when an assertion fails.
        System.setProperty("muses.server", server.getUrl());
        try {
            // The features of the first seconds of "Lantern Road" (stubs/features.md).
            ByteArrayOutputStream notes = new ByteArrayOutputStream();
            for (int note : new int[] {64, 64, 65, 67, 67, 65, 64, 62, 60, 60, 62, 64}) {
                // Each value is written four times, giving 12 × 4 = 48 bytes.
                for (int i = 0; i < 4; i++) notes.write(note);
            }
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            // A four-byte header comes first, its last byte holding the note length, 48; the
            // (byte) cast keeps only the low 8 bits of the size.
            chunk.write(new byte[] {0x4D, 0, 0, (byte) notes.size()});
            notes.writeTo(chunk);
            Music offline = recording(chunk.toByteArray());

            HistoryActivity history = openHistory(1);
            // Until recognised, the row shows the unidentified_music string instead of a title.
            assertEquals(app.getString(R.string.unidentified_music), rowTitle(history.listView, 0));
            // The recognition bar only becomes visible after a second of looper time.
            idleFor(1000);
            assertEquals(View.VISIBLE, history.recognitionView.getVisibility());
            history.recognitionView.performClick();
            // After the click, the bar's onekey text must show the recognising message formatted
            // with 1, the one pending recording.
            assertEquals(app.getString(R.string.recognising_music, 1),
                    ((TextView) history.recognitionView.findViewById(R.id.onekey)).getText().toString());

            // Waits for both the toast and the refreshed row, since the server answer and the list
            // update arrive asynchronously.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && "Lantern Road".equals(rowTitle(history.listView, 0)));
            assertEquals(app.getString(R.string.recognition_success, 1), ShadowToast.getTextOfLatestToast());
            // The row found by the recording's own id now holds the title, so recognition updated
            // it in place rather than adding a row.
            assertEquals("Lantern Road", dao.findMusicById(offline.getId()).getTitle());
        } finally {
            System.clearProperty("muses.server");
            server.stop();
        }
    }

    @Test
    public void failedRowTapAndLongPressDeleteRemoveRows() throws Exception {
        Music kept = recognised("Harbor Lights", 2);
        Music failed = recognised("failed", 1);
        Music removed = recognised("Lantern Road", 3);
        HistoryActivity history = openHistory(3);

        // Positions come from the adapter because the list order is the app's; clicking the failed
        // row with no view must remove it from both the list and the database.
        int failedRow = history.getHistoryAdapter().getPosition(failed);
        history.listView.performItemClick(null, failedRow, 0);
        assertEquals(2, history.listView.getCount());
        assertNull(dao.findMusicById(failed.getId()));

        int removedRow = history.getHistoryAdapter().getPosition(removed);
        // The long-press listener is called directly; it must show a confirmation dialog, and the
        // positive button is what deletes.
        history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, null, removedRow, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the deletion reaches the list before counting rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history.listView.getCount());
        assertNull(dao.findMusicById(removed.getId()));
        // Only the state-2 row remains, both on screen and in the database.
        assertEquals("Harbor Lights", rowTitle(history.listView, 0));
        assertFalse(dao.findMusicById(kept.getId()) == null);
    }
}
