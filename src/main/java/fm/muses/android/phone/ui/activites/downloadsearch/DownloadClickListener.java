/*
 * Click handler for the download button: it records a tracking event first, then asks the
 * controller to show its download dialog.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class DownloadClickListener implements View.OnClickListener {

    final MusicDownloadController controller;
    
    DownloadClickListener(MusicDownloadController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        TrackerFacade.trackEvent("musicinfo", "clickedbtn", "download", 1);
        controller.showDownloadDialog();
    }
    
}
