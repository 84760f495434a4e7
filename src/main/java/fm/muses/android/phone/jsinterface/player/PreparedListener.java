/*
 * Ends the AndroidPlayer's preparing phase by clearing preparing, starting playback if play was
 * called meanwhile, then notifying the listener, which therefore sees an already started player in
 * that case.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.MediaPlayer;

import fm.muses.android.phone.util.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final AndroidPlayer player;

    PreparedListener(AndroidPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.verbose("MediaPlayer", "[onPrepared]");
        player.preparing = false;
        if (player.playWhenReady) {
            player.start();
        }
        if (player.listener != null) {
            player.listener.onPrepared(player);
        }
    }

}
