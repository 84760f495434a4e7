/*
 * Callbacks the AndroidPlayer listener classes forward to, each handed the Player rather than the
 * underlying MediaPlayer.
 */
package fm.muses.android.phone.jsinterface.player;

public interface PlayerListener {

    void onCompletion(Player player);

    void onPrepared(Player player);

    void onSeekComplete(Player player);

    void onBufferingUpdate(Player player, int percent);

    boolean onError(Player player, int what, int extra);

}
