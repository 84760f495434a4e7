/*
 * Robolectric tests of the Player from PlayerManager, backed by ShadowMediaPlayer with a
 * registered 26 s media entry for an empty file. One test plays, advances the main looper clock,
 * and checks that a ringing call pauses playback and an idle call state resumes it. The other
 * checks that play is refused after stop or after an error until setPath is called again. The
 * static manager instance is cleared before and after each test, so init binds it to the current
 * Application.
 */
package fm.muses.android.phone.jsinterface.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import fm.muses.android.phone.app.OverallService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    Application app;

    /** The manager keeps the first Application it was given; each test has a new one. */
    @After
    public void forgetPlayerManager() throws Exception {
        Field instance = PlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is private and static, so it is cleared through reflection with a null target.
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        forgetPlayerManager();
        PlayerManager.init(app);
    }

    /** A song file that Robolectric's media player, the device here, plays for 26 s. */
    private File song() throws Exception {
        File song = new File(app.getFilesDir(), "Nova Reed - Lantern Road.mp3");
        // An empty file is enough, since the shadow player takes its duration from the registered
        // media info and not from the file's content.
        new FileOutputStream(song).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(26000, 0));
        return song;
    }

    @Test
    public void downloadedSongPlaysAndAPhoneCallPausesIt() throws Exception {
        File song = song();

        Player player = PlayerManager.getInstance().getPlayer();
        // The first getPlayer asks the service host to start the call watcher.
        Robolectric.buildService(OverallService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        assertTrue(player.setPath(song.getAbsolutePath()));
        assertTrue(player.play());
        // Advancing the looper clock by 3 s moves the shadow player's position with it, hence 3000
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getCurrentPosition());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The assert follows with no idling, so the call-state change pauses playback straight
        // away.
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aStoppedOrFailedPlayerRefusesToPlayUntilItGetsAPathAgain() throws Exception {
        File song = song();
        Player player = PlayerManager.getInstance().getPlayer();

        player.setPath(song.getAbsolutePath());
        player.play();
        // Lets preparation finish, so stop acts on a playing player.
        shadowOf(Looper.getMainLooper()).idle();
        player.stop();
        // After stop, play returns false instead of restarting.
        assertFalse(player.play());

        player.setPath(song.getAbsolutePath());
        assertTrue(player.play());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The cast holds because the player is a MediaPlayer; invoking the error listener puts it
        // in the failed state.
        shadowOf((MediaPlayer) player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(player.play());
        assertFalse(player.isPlaying());
    }
}
