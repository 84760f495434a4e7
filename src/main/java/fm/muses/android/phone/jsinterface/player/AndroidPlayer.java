/*
 * Wraps MediaPlayer as a Player that loads each path asynchronously and keeps its own state in
 * package fields that the five listener classes update. setPath resets the player and starts
 * prepareAsync with preparing set; while preparing, play only records playWhenReady and pause
 * clears it, and PreparedListener starts playback once preparation ends if the flag is still set.
 * An empty or failing path, stop, or a media error leaves pathValid false, so play returns false
 * until a later setPath succeeds.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import fm.muses.android.phone.util.Logger;

import java.io.IOException;

public class AndroidPlayer extends MediaPlayer implements Player {

    /**
     * Set by setListener; every listener class forwards its event only when this is non-null.
     */
    PlayerListener listener;

    private String path;

    /**
     * Last percent written by BufferingListener, returned by getBufferPercent for paths not
     * starting with "/".
     */
    int bufferPercent;

    /**
     * Starts true. setPath sets it false for an empty or unusable path, as do stop and a media
     * error, and play then refuses until a new path is set.
     */
    boolean pathValid = true;

    /**
     * True from a successful prepareAsync until PreparedListener or ErrorListener clears it.
     */
    boolean preparing = false;

    boolean playWhenReady = false;

    private OnPreparedListener preparedListener = new PreparedListener(this);

    private OnBufferingUpdateListener bufferingListener = new BufferingListener(this);

    private OnCompletionListener completionListener = new CompletionListener(this);

    private OnErrorListener errorListener = new ErrorListener(this);

    private OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

    AndroidPlayer() {
        super();
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setOnPreparedListener(preparedListener);
        setOnBufferingUpdateListener(bufferingListener);
        setOnCompletionListener(completionListener);
        setOnErrorListener(errorListener);
        setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean play() {
        if (!pathValid) {
            Logger.warn("MediaPlayer", "path is not avail,can not play");
            return false;
        } else if (preparing) {
            Logger.info("MediaPlayer", "Player wating for prepare");
            // MediaPlayer may not be started before it is prepared, so the start is left to
            // PreparedListener.
            playWhenReady = true;
        } else if (!isPlaying()){
            Logger.info("MediaPlayer", "Player - > playing");
            start();
        }

        return true;
    }

    @Override
    public boolean setPath(String path) {
        this.path = path;
        // reset returns MediaPlayer to its idle state, the only state that accepts setDataSource.
        reset();
        if (TextUtils.isEmpty(path)) {
            Logger.warn("MediaPlayer", "[setPath] path is null");
            pathValid = false;
            if (listener != null) {
                // Listener errors use what 3 with extra 0 for an empty path and extra 1 when
                // loading the path threw.
                listener.onError(this, 3, 0);
            }
        } else {
            try {
                pathValid = true;
                setDataSource(path);
                prepareAsync();
                preparing = true;
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pathValid = false;
            if (listener != null) {
                listener.onError(this, 3, 1);
            }
        }

        return false;
    }

    @Override
    public int getBufferPercent() {
        // A path starting with "/" is treated as a file and reported fully buffered, e.g.
        // "/sdcard/a.mp3" gives 100 whatever bufferPercent holds.
        if (this.path != null && this.path.startsWith("/")) {
            return 100;
        }

        return this.bufferPercent;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public boolean isPlaying() {
        // Reports false during preparation without asking MediaPlayer; play and pause depend on
        // this to avoid calling start or pause too early.
        return preparing ? false : super.isPlaying();
    }

    @Override
    public void pause() {
        if (preparing) {
            playWhenReady = false;
        } else if (isPlaying()) {
            super.pause();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void stop() {
        super.stop();
        // With the path cleared, getBufferPercent falls back to bufferPercent and play refuses
        // until setPath is called again.
        this.path = null;
        pathValid = false;
    }

}
