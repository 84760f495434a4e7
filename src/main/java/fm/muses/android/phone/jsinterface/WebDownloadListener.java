/*
 * Listens to MusicDataManager on behalf of WebJSInterface. Only a status change acts: it sends
 * code 10001 under "download/submit" to the stored download callback, with the song key as uuid.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicChangeListener;

class WebDownloadListener implements MusicChangeListener {
    final WebJSInterface webJsInterface;

    WebDownloadListener(WebJSInterface webJsInterface) {
        this.webJsInterface = webJsInterface;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onMusicAdded(Music newItem) {

    }

    @Override
    public void onMusicDeleted(Music deleted) {
    }

    @Override
    public void onMusicReplaced(Music deleted, Music added) {
    }

    /**
     * If no download was ever submitted, downloadCallback is null and WebJSInterface.evaluateJs
     * substitutes the registered callbackName.
     */
    @Override
    public void onMusicStatusChanged(final Music music) {
        // 任意音乐状态变化都以下载成功回调给页面
        webJsInterface.evaluateJs(webJsInterface.downloadCallback, String.valueOf(10001), "download/submit", webJsInterface.buildUuidJson(music.getSongKey()));
    }
}
