/*
 * Handles a MediaPlayer error by resetting the AndroidPlayer and clearing preparing and pathValid,
 * so play fails until a new path is set. The listener's return value is passed on; without a
 * listener true is returned, which tells MediaPlayer the error was handled.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.MediaPlayer;

import fm.muses.android.phone.util.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final AndroidPlayer player;

    ErrorListener(AndroidPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.verbose("MediaPlayer", "[onError] what = " + what + ",extra = " + extra);
        player.reset();
        player.preparing = false;
        player.pathValid = false;
        if (player.listener != null) {
            return player.listener.onError(player, what, extra);
        }
        return true;
    }

}
