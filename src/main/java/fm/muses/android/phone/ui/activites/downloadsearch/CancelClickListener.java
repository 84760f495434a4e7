package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.tracking.TrackerFacade;

/**
 * The cancel button cancels the download whose id is stored in downloadId, then redraws the bar
 * through refreshState before recording the event.
 */
class CancelClickListener implements View.OnClickListener {

    final MusicDownloadController controller;
    
    CancelClickListener(MusicDownloadController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Downloads.getInstance().cancelDownload(controller.music.getDownloadId());
        controller.refreshState();
        TrackerFacade.trackEvent("musicinfo", "clickedbtn", "downloading", 1);
    }

}
