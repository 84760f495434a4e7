/*
 * Status behaviour for a paused download. A click resumes it after the network, storage and Wi-Fi
 * checks, web callbacks report it as paused or not downloaded, and the controller shows the
 * download button. This handler is also chosen when control is 1 whatever the status, and for
 * paused reason 4, so the status it sees is not always paused.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

class PausedStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    PausedStatusHandler(DownloadInfo downloadInfo) {
        super(downloadInfo);
        download = downloadInfo;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "PauseStatusHandle:handleClick");
        Context context = view.getContext();
        // ResumeDownloadListener is given this handler, and it runs only if confirmAndRun passes
        // the readiness checks.
        DialogInterface.OnClickListener listener = new ResumeDownloadListener(this);
        DownloadInfo.confirmAndRun(context, download, listener);
    }

    @Override
    public void callJsStatus(WebJSInterface jsInterface) {
        jsInterface.callbackStatusNotDownload();
    }

    @Override
    public void callJsMusicStatus(WebJSInterface jsInterface, Music music) {
        jsInterface.callbackPauseStatus(music);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        controller.showDownloadButton();
    }

    @Override
    void setupViews(DownloadingItemView downloadingItemView) {
        super.setupViews(downloadingItemView);
        Context context = downloadingItemView.getContext();

        downloadingItemView.setDownloadingMsg(context.getText(R.string.d_paused_msg));
        // The control label offers download, because a paused row is resumed from this button.
        downloadingItemView.setControlText(context.getText(R.string.d_download));
	// A warning is logged for rows that reach this handler through control 1 with a status other
	// than paused. The view is set up the same way in either case.
	if (download.status != DownloadManager.STATUS_PAUSED)
	    Logger.warn("DownloadInfo", String.format("id:%d, control:1,status:%d", download.id, download.status));
    }
}
