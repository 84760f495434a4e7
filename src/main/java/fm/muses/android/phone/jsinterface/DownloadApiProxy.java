/*
 * Bridges page download requests to the download service. handleCallback routes pause, cancel,
 * status and submit by api name. Each looks the song up by uuid through WebJSInterface, acts on
 * the Downloads singleton, and replies to the page callback with code 0 on success or 1 on failure
 * plus a JSON payload. submit also stores the callback in downloadCallback, so later progress
 * events from WebJSInterface and WebDownloadListener reach the same page function.
 */
package fm.muses.android.phone.jsinterface;

import android.text.TextUtils;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.MetaDownloader;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call from javascript for download music
 */
class DownloadApiProxy extends BaseApiProxy {
    final WebJSInterface webJsInterface;

    public DownloadApiProxy(WebJSInterface webJsInterface) {
        super(webJsInterface);
        this.webJsInterface = webJsInterface;
    }

    /**
     * Example: ("u1", 5000, 1200) gives {"uuid":"u1","total":5000,"downloaded":1200}.
     */
    private String buildStatusJson(String uuid, long total, long downloaded) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("uuid", uuid);
            resp.put("total", total);
            resp.put("downloaded", downloaded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp.toString();
    }

    /**
     * There are three paths. An empty uuid fails at once. A local song whose stored download
     * record still loads is restarted by id. Otherwise a download is created from the local or
     * online song, and a missing song or missing download parameters fail with code 1.
     */
    public void submit(String callback, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            evaluateJs(callback, String.valueOf(1), "download/submit", webJsInterface.buildUuidJson(uuid));
            Logger.error(WebJSInterface.TAG, "submit download uuid is null");
        } else {
            // Stored for every non-empty uuid, including requests that later fail, so later
            // progress events go to this callback.
            webJsInterface.downloadCallback = callback;
            Music findMusic = WebJSInterface.findMusic(uuid);
            boolean local = findMusic != null;
            DownloadInfo downloadInfo = null;
            if (local) {
                downloadInfo = DownloadInfo.load(findMusic.getDownloadId());
            }

            // downloadInfo stays null for songs not found locally, so they always take the create
            // branch.
            if (downloadInfo != null) {
                Downloads.getInstance().startDownload(downloadInfo.id);
            } else {
                Music downloadMusic;
                downloadMusic = local ? findMusic : WebJSInterface.findOnlineMusic(uuid);

                if (!local && downloadMusic != null) {
                    // 在线音乐先补全入库所需的字段
                    downloadMusic.setCreateTime(System.currentTimeMillis());
                    downloadMusic.setDownloadState(2);
                    downloadMusic.setAvailable(true);
                }

                if (downloadMusic == null) {
                    evaluateJs(callback, String.valueOf(1), "download/submit", webJsInterface.buildUuidJson(uuid));
                    Logger.error(WebJSInterface.TAG, "submit download but music do not found in(loacal/server)");
                    return;
                }

                fm.muses.android.phone.network.DownloadInfo download = MetaDownloader.fetchDownloadInfo(uuid);
                if (download == null) {
                    evaluateJs(callback, String.valueOf(1), "download/submit", webJsInterface.buildUuidJson(uuid));
                    Logger.error(WebJSInterface.TAG, "submit download but download parameters do not found in(loacal/server)");
                    return;
                }

                // The path comes from the song's own file location. State 2 is set again here so
                // local songs get it too, not only online ones.
                downloadMusic.setPath(downloadMusic.getFile().getAbsolutePath());
                downloadMusic.setDownloadState(2);
                downloadMusic.setAudioType("online");
                // Local songs are already stored, so only online songs are inserted before
                // updateDownloadInfo writes the new download id.
                if (!local) {
                    MusicDao.getInstance().insertMusicTree(downloadMusic);
                }

                downloadMusic.setDownloadId(Downloads.getInstance().createDownload(downloadMusic, download));

                MusicDao.getInstance().updateDownloadInfo(downloadMusic);
                MusicDataManager.getInstance().notifyDataChanged();
            }

            // Reached by both the restart path and the create path.
            evaluateJs(callback, String.valueOf(0), "download/submit", webJsInterface.buildUuidJson(uuid));
        }
    }

    @Override
    public void handleCallback(String api, String callback, String uuid) {
        if ("download/pause".equals(api)) {
            pause(callback, uuid);
        } else if ("download/cancel".equals(api)) {
            cancel(callback, uuid);
        } else if ("download/status".equals(api)) {
            status(callback, uuid);
        } else if ("download/submit".equals(api)) {
            submit(callback, uuid);
        }
    }

    /**
     * getDownloadId returns 0 for an unknown uuid, which skips stopping; the page still gets code
     * 0.
     */
    public void pause(String callback, String uuid) {
        long downloadId = WebJSInterface.getDownloadId(uuid);
        if (downloadId > 0) {
            Downloads.getInstance().stopDownload(downloadId);
        } else {
            Logger.error(WebJSInterface.TAG, "pause ,not found download id");
        }

        evaluateJs(callback, String.valueOf(0), "download/pause", webJsInterface.buildUuidJson(uuid));
    }

    /**
     * Same lookup as pause. An unknown uuid is silently ignored and still answered with code 0.
     */
    public void cancel(String callback, String uuid) {
        long downloadId = WebJSInterface.getDownloadId(uuid);
        if (downloadId > 0) {
            Downloads.getInstance().cancelDownload(downloadId);
        }
        evaluateJs(callback, String.valueOf(0), "download/cancel", webJsInterface.buildUuidJson(uuid));
    }

    /**
     * An unknown uuid reaches DownloadInfo.load with id 0. A null record is answered with code 1
     * and only the uuid.
     */
    public void status(String callback, String uuid) {
        long downloadId = WebJSInterface.getDownloadId(uuid);
        DownloadInfo info = DownloadInfo.load(downloadId);
        if (info != null) {
            evaluateJs(callback, String.valueOf(0), "download/status", buildStatusJson(uuid, info.totalSize, info.bytesSoFar));
        } else {
            evaluateJs(callback, String.valueOf(1), "download/status", webJsInterface.buildUuidJson(uuid));
            Logger.error(WebJSInterface.TAG, "download status is error");
        }
    }
}
