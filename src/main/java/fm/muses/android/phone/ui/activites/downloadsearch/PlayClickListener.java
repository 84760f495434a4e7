/*
 * Click handler for the play button: it records a tracking event keyed by the song's key, then
 * asks the controller to toggle playback of the track's file.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class PlayClickListener implements View.OnClickListener {

    final MusicDownloadController controller;
    
    PlayClickListener(MusicDownloadController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        TrackerFacade.trackEvent("musicinfo page", "click_play", controller.music.getSongKey(), 1);
        controller.togglePlayback();
    }

}
