/*
 * Status behaviour for a failed download. The row offers a retry, web callbacks report it as not
 * downloaded or as an error, and the controller shows the download button again. A retry click
 * goes through the same network and storage checks and Wi-Fi confirmation as a resume.
 * RetryDownloadListener then restarts the download.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

class ErrorStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    ErrorStatusHandler(DownloadInfo downloadInfo) {
        super(downloadInfo);
        download = downloadInfo;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "ErrorStatusHandle:handleClick");
        Context context = view.getContext();
        // The listener reads download.id through this handler when it runs.
        DialogInterface.OnClickListener listener = new RetryDownloadListener(this);
        // If the network or storage is not ready, a toast is shown and nothing is restarted.
        DownloadInfo.confirmAndRun( context, download, listener);
    }

    @Override
    public void callJsStatus(WebJSInterface jsInterface) {
        // The page-level status is not downloaded, while the per-music callback below reports an
        // error.
        jsInterface.callbackStatusNotDownload();
    }

    @Override
    public void callJsMusicStatus(WebJSInterface jsInterface, Music music) {
        jsInterface.callbackErrorStatus(music);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        controller.showDownloadButton();
    }

    @Override
    void setupViews(DownloadingItemView downloadingItemView) {
        super.setupViews(downloadingItemView);
        Context context = downloadingItemView.getContext();

        downloadingItemView.setDownloadingMsg(context.getText(R.string.d_failed_msg));
        downloadingItemView.setControlText(context.getText(R.string.d_retry));
    }
}
