/*
 * Listens to the music detail screen's player. Only playback completion does any work, refreshing
 * the download controller's play button.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerListener;

class MusicDetailPlayerListener implements PlayerListener {
    final MusicDetailActivity activity;

    MusicDetailPlayerListener(MusicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(Player mp) {
    }

    @Override
    public void onBufferingUpdate(Player mp, int percent) {
    }

    @Override
    public void onCompletion(Player mp) {
        this.activity.downloadController.updatePlayButton();
    }

    @Override
    public boolean onError(Player mp, int what, int extra) {
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onSeekComplete(Player mp) {
    }
}
