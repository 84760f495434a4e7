/*
 * Exposes the player from PlayerManager to page script. Each method fetches the current player on
 * every call and forwards to it, and the constructor installs this object as that player's
 * listener. On completion it rewinds to zero and pauses; other player events are ignored.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerListener;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.util.Logger;

/**
 * 提供音乐播放操作控制
 */
public final class MusicPlayJSInterface extends JSInterface implements PlayerListener {
    public static final String MUSIC_JS_NAME = "music_player";

    public MusicPlayJSInterface() {
        getPlayer().setListener(this);
    }

    /**
     * Not cached, so each call goes to whatever player PlayerManager returns at that moment.
     */
    private Player getPlayer() {
        return PlayerManager.getInstance().getPlayer();
    }

    public int getBufferPercent() {
        return getPlayer().getBufferPercent();
    }

    public int getCurrentPosition() {
        return getPlayer().getCurrentPosition();
    }

    public int getDuration() {
        return getPlayer().getDuration();
    }

    public String getPath() {
        return getPlayer().getPath();
    }

    public boolean isPlaying(){
        return getPlayer().isPlaying();
    }

    @Override
    public void onBufferingUpdate(Player player, int percent) {
    }

    @Override
    public void onCompletion(Player player) {
        // Rewinding before pausing leaves the track ready to play again from the start.
        player.seekTo(0);
        player.pause();
    }

    @Override
    public boolean onError(Player player, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(Player player) {

    }

    @Override
    public void onSeekComplete(Player player) {

    }

    public void pause() {
        getPlayer().pause();
    }

    public void play() {
        getPlayer().play();
    }

    /**
     * Releases the player PlayerManager returns, the same source PlayApiProxy uses.
     */
    public void recycle() {
        getPlayer().release();
    }

    public void seekTo(int msec) {
        getPlayer().seekTo(msec);
    }

    public boolean setPath(String path) {
        Logger.debug("Music", "set path = " + path);
        return getPlayer().setPath(path);
    }

    public void stop() {
        getPlayer().stop();
    }
}
