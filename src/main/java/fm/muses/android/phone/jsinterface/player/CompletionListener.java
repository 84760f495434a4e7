/*
 * Relays MediaPlayer's end-of-playback event to the owning AndroidPlayer's listener, passing the
 * AndroidPlayer rather than the raw MediaPlayer; nothing happens without a listener.
 */
package fm.muses.android.phone.jsinterface.player;

import android.media.MediaPlayer;

import fm.muses.android.phone.util.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final AndroidPlayer player;

    CompletionListener(AndroidPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.verbose("MediaPlayer", "[onCompletion]");
        if (player.listener != null) {
            player.listener.onCompletion(player);
        }
    }

}
