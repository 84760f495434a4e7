/*
 * Answers the web page's "status/music" request with a status code for one music item, sent
 * through the JS interface as callback id, code, "status/music" and a uuid JSON. Unknown music,
 * music with no download id, and music whose download task no longer loads all get 30001 at once.
 * Otherwise the request is stored in the fields and the download task's callbackStatus is called
 * with the JS interface. The public sendStatus methods answer from those stored fields, so they
 * only make sense after such a check has stored them.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;

class MusicStatusHandler extends BaseApiProxy {

    /**
     * uuid, callbackId and music describe the latest request that found a live download task; each
     * checkStatus reaching that branch overwrites them.
     */
    private String uuid;

    private String callbackId;

    final WebJSInterface jsInterface;

    private Music music;

    public MusicStatusHandler(WebJSInterface jsInterface) {
        super(jsInterface);
        this.jsInterface = jsInterface;
    }

    /**
     * Handle "status/music" request
     */
    @Override
    public void handleCallback(String api, String callback, String uuid) {
        if ("status/music".equals(api)) {
            checkStatus(callback, uuid);
        }
    }

    /**
     * Check music's status, and response.
     */
    public void checkStatus(String callbackId, String uuid) {
        Music music = WebJSInterface.findMusic(uuid);

        if (music == null) {
            sendStatus(callbackId, uuid);
        } else {
            long downloadId = music.getDownloadId();
            // Zero or a negative id means no download is recorded, so the answer matches unknown
            // music.
            if (downloadId <= 0) {
                sendStatus(callbackId, uuid);
            } else {
                DownloadInfo task = DownloadInfo.load(downloadId);
                if (task == null) {
                    // A recorded id whose task cannot be loaded is reset to 0 in memory and
                    // through MusicDao, so later checks take the downloadId <= 0 branch directly.
                    if (downloadId > 0) {
                        music.setDownloadId(0);
                        MusicDao.getInstance().updateDownloadId(music, 0);
                    }
                    sendStatus(callbackId, uuid);
                } else {
                    // Stored before callbackStatus because the sendStatus methods below read these
                    // fields rather than taking arguments.
                    this.callbackId = callbackId;
                    this.uuid = uuid;
                    this.music = music;
                    task.callbackStatus(this.jsInterface);
                }
            }
        }
    }

    private void sendStatus(String callbackId, String uuid) {
        evaluateJs(callbackId, String.valueOf(30001), "status/music",
                jsInterface.buildUuidJson(uuid));
    }

    @Override
    public void evaluateJs(String functionName, String... args) {
        jsInterface.evaluateJs(functionName, args);
    }

    public void sendStatusNotDownloaded() {
        evaluateJs(callbackId, String.valueOf(30001), "status/music",
                jsInterface.buildUuidJson(uuid));
    }

    public void sendStatusDownloading() {
        evaluateJs(callbackId, String.valueOf(30002), "status/music",
                jsInterface.buildUuidJson(uuid));
    }

    public void sendStatusWaiting() {
        evaluateJs(callbackId, String.valueOf(30005), "status/music",
                jsInterface.buildUuidJson(uuid));
    }

    public void sendStatusDownloaded() {
        Player player = PlayerManager.getInstance().getPlayer();
        // Code 30004 when the stored music's path equals the player's current path, 30003
        // otherwise; getPlayer creates the player and starts its service if none exists yet.
        if (music.getPath().equals(player.getPath())) {
            evaluateJs(callbackId, String.valueOf(30004),
                    "status/music", jsInterface.buildUuidJson(uuid));
        } else {
            evaluateJs(callbackId, String.valueOf(30003),
                    "status/music", jsInterface.buildUuidJson(uuid));
        }
    }

}
