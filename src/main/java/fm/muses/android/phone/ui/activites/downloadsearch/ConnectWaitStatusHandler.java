/*
 * Status handler for a download waiting for a connection. A tap on its control pauses the download
 * through Downloads, the web bridge gets the wait callbacks, and the controller shows its paused
 * state. The row shows the d_wait_connect message and the d_pause label.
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

class ConnectWaitStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    ConnectWaitStatusHandler(DownloadInfo i) {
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
        // Runs after the base setup, so the title, progress and size are already in place; only
        // the message and control label are set here.
        view.setDownloadingMsg(context.getText(R.string.d_wait_connect));
        view.setControlText(context.getText(R.string.d_pause));
    }
}
