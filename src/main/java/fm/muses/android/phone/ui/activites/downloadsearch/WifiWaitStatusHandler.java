/*
 * Status handler whose tap pauses the download through Downloads. The web bridge gets the wait
 * callbacks and the controller shows its paused state. The row shows the d_wait_wifi_connect
 * message and the d_pause label on top of the shared title, progress and size.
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

class WifiWaitStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    WifiWaitStatusHandler(DownloadInfo i) {
        super(i);
        download = i;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "WaitWifiStatusHandle:handleClick");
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
        // Added after the base setup, so only this message and the pause label differ from the
        // shared row content.
        view.setDownloadingMsg(context.getText(R.string.d_wait_wifi_connect));
        view.setControlText(context.getText(R.string.d_pause));
    }
}
