/*
 * Status handler for a download waiting its turn. A tap pauses it through Downloads, the web
 * bridge gets the wait callbacks, and the controller shows its paused state. The row shows the
 * d_wait_download message and the d_pause label.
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

class DownloadWaitStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    DownloadWaitStatusHandler(DownloadInfo i) {
        super(i);
        download = i;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "WaitStatusHandle:handleClick");
        Downloads.getInstance().pause(download.id);
    }

    @Override
    public void callJsStatus(WebJSInterface webJSInterface) {
        webJSInterface.callbackStatusWait();
    }

    @Override
    public void callJsMusicStatus(WebJSInterface webJSInterface, Music music) {
        webJSInterface.callbackWaitStatus(music);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        controller.showPausedState();
    }

    @Override
    void setupViews(DownloadingItemView view) {
        super.setupViews(view);
        Context context = view.getContext();
        // Called after the base setup, so only the message and control text are added on top of
        // the title, progress and size.
        view.setDownloadingMsg(context.getText(R.string.d_wait_download));
        view.setControlText(context.getText(R.string.d_pause));
    }
}
