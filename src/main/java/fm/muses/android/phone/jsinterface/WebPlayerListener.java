/*
 * Player listener installed by PlayApiProxy. It logs each player event and, on completion,
 * rewinds, pauses and tells the page through playCallback, with code 20001 under "play/start" and
 * the last started playUuid.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerListener;
import fm.muses.android.phone.util.Logger;

class WebPlayerListener implements PlayerListener {
    final WebJSInterface webJsInterface;

    WebPlayerListener(WebJSInterface webJsInterface) {
        this.webJsInterface = webJsInterface;
    }

    @Override
    public void onBufferingUpdate(Player mp, int percent) {
        Logger.debug(WebJSInterface.TAG, "onBufferingUpdate");
    }

    @Override
    public void onCompletion(Player mp) {
        Logger.debug(WebJSInterface.TAG, "onCompletion");
        // 播放完后调用seekTo(0)后如果暂停可以再次播放
        mp.seekTo(0);
        mp.pause();
        // A null playCallback falls back to the registered callbackName inside
        // WebJSInterface.evaluateJs.
        webJsInterface.evaluateJs(webJsInterface.playCallback, String.valueOf(20001), "play/start", webJsInterface.buildUuidJson(webJsInterface.playUuid));
    }

    @Override
    public boolean onError(Player mp, int what, int extra) {
        Logger.debug(WebJSInterface.TAG, "onError");
        // Errors are only logged; the page is not told.
        return true;
    }

    @Override
    public void onPrepared(Player mp) {
        Logger.debug(WebJSInterface.TAG, "onPrepared");
    }

    @Override
    public void onSeekComplete(Player mp) {
        Logger.debug(WebJSInterface.TAG, "onSeekComplete");
    }
}
