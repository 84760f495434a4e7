/*
 * Handles the web page's "share/music" request by looking the id up among local music, then online
 * music. Online music found this way is stamped with the current time, download state 2, available
 * and audio type "online", then inserted through MusicDao. The share itself is posted to the
 * WebView's thread, and the callback gets 0 when music was found and 1 otherwise.
 */
package fm.muses.android.phone.jsinterface;

import android.webkit.WebView;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;

class ShareMusicHandler extends BaseApiProxy {

    public ShareMusicHandler(JSInterface jsInterface) {
        super(jsInterface);
    }

    @Override
    public void handleCallback(String api, String callback, String uuid) {
        if ("share/music".equals(api)) {
            shareMusic(callback, uuid);
        }
    }

    private void shareMusic(String callbackId, String musicId) {
        Music music = WebJSInterface.findMusic(musicId);
        if (music == null) {
            music = WebJSInterface.findOnlineMusic(musicId);
            if (music != null) {
                music.setCreateTime(System.currentTimeMillis());
                music.setDownloadState(2);
                music.setAvailable(true);
                music.setAudioType("online");

                MusicDao.getInstance().insertMusicTree(music);
            }
        }

        if (music != null) {
            WebView view = getJsInterface().webViewProvider.getWebView();
            // Without a WebView the share is skipped, yet the callback still reports 0.
            if (view != null) {
                view.post(new ShareMusicRunnable(this, music));
            }

            evaluateJs(callbackId, String.valueOf(0), "share/music");
        } else {
            evaluateJs(callbackId, String.valueOf(1), "share/music");
        }
    }

}
