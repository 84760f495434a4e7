/*
 * Status behaviour for a running download. A click on its control pauses it, and web callbacks
 * report it as downloading. The controller gets its progress and downloading state, and the row
 * shows the downloading message with a pause label. OtherStatusHandler extends this class, so
 * changes here also affect rows with unknown statuses.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

class DownloadingStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    DownloadingStatusHandler(DownloadInfo downloadInfo) {
        super(downloadInfo);
        download = downloadInfo;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "DownloadingStatusHandle:handleClick");
        // Only this row's id is paused.
        Downloads.getInstance().pause(download.id);
    }

    @Override
    public void callJsStatus(WebJSInterface jsInterface) {
        jsInterface.callbackStatusDownloading();
    }

    @Override
    public void callJsMusicStatus(WebJSInterface jsInterface, Music music) {
        jsInterface.callbackDownloadingStatus(music);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        // The controller receives the latest progress figures before it switches to the
        // downloading state.
        controller.updateProgress(download);
        controller.showDownloadingState();
    }

    @Override
    void setupViews(DownloadingItemView downloadingItemView) {
        // The base setup runs first, then the message and control label are set for the running
        // state.
        super.setupViews(downloadingItemView);
        Context context = downloadingItemView.getContext();

        downloadingItemView.setDownloadingMsg(context.getText(R.string.d_downloading));
        downloadingItemView.setControlText(context.getText(R.string.d_pause));
    }
}
