/*
 * Posted by ShareMusicHandler to the WebView's thread, it opens the share for one music item
 * through ShareHelper using the app context of the handler's JS interface.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.share.ShareHelper;

class ShareMusicRunnable implements Runnable {

    final Music music;

    final ShareMusicHandler handler;

    ShareMusicRunnable(ShareMusicHandler handler, Music music) {
        this.handler = handler;
        this.music = music;
    }

    @Override
    public void run() {
        ShareHelper.shareMusic(music, handler.getJsInterface().getAppContext());
    }

}
