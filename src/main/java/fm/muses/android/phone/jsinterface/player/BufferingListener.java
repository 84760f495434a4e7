/*
 * Stores MediaPlayer buffering progress in the AndroidPlayer's bufferPercent for getBufferPercent,
 * then passes the percent to the player's listener if one is set.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.MediaPlayer;

import fm.muses.android.phone.util.Logger;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final AndroidPlayer player;

    BufferingListener(AndroidPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Logger.verbose("MediaPlayer", "[onBufferingUpdate] percent = " + percent);
        player.bufferPercent = percent;
        if (player.listener != null) {
            player.listener.onBufferingUpdate(player, percent);
        }
    }

}
