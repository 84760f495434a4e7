/*
 * Relays MediaPlayer's seek-complete event to the AndroidPlayer's listener when one is set,
 * passing the AndroidPlayer so callers see their own Player.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.MediaPlayer;

import fm.muses.android.phone.util.Logger;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final AndroidPlayer player;

    SeekCompleteListener(AndroidPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Logger.verbose("MediaPlayer", "[onSeekComplete]");
        if (player.listener != null) {
            player.listener.onSeekComplete(player);
        }
    }

}
