/*
 * Status handler for a finished download. A tap only logs, the web bridge gets the success
 * callbacks, and the controller is asked to resolve the music file. The row keeps the base title,
 * progress and size with no message or control text added.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.view.View;

import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

class SuccessStatusHandler extends DownloadStatusHandler {

    final DownloadInfo download;

    SuccessStatusHandler(DownloadInfo i) {
        super(i);
        download = i;
    }

    @Override
    void handleClick(View view) {
        Logger.info("DownloadInfo", "SuccessStatusHandle:handleClick");
    }

    @Override
    public void callJsStatus(WebJSInterface webJSInterface) {
        webJSInterface.callbackDownloadSuccess();
    }

    @Override
    public void callJsMusicStatus(WebJSInterface webJSInterface, Music music) {
        webJSInterface.callbackSuccessStatus(music);
    }

    @Override
    public void dispatchState(MusicDownloadController controller) {
        // Unlike the wait handlers, this moves the controller on to the downloaded file rather
        // than showing a paused state.
        controller.resolveMusicFile();
    }

    @Override
    void setupViews(DownloadingItemView view) {
        super.setupViews(view);
        Logger.info("DownloadInfo", "SuccessStatusHandle:setupViews");
    }
}
