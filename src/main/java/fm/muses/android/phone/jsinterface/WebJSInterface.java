package fm.muses.android.phone.jsinterface;

import android.text.TextUtils;

import fm.muses.android.phone.jsinterface.player.PlayerListener;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.SongFetcher;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicChangeListener;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.util.Logger;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJSInterface extends JSInterface {
    /**
     * 对外的 Js 名字
     */
    public static final String JS_NAME = "nativeJS";
    /**
     * Prefix that JsRequest.parse requires before the encoded JSON.
     */
    public static final String SCHEMA = "mh://";
    static final String TAG = WebJSInterface.class.getSimpleName();
    /**
     * Static, so CallbackApiProxy sets and clears it for every instance at once.
     */
    static boolean callbackRegistered = false;

    /**
     * Keys are api prefixes such as "download"; values are ApiProxy instances.
     */
    private HashMap apiProxies = new HashMap();
    /**
     * Fallback function name, set by callback/register. While it is empty, replies without a name
     * are rejected by isFunctionName.
     */
    String callbackName = "";
    /**
     * Set by download/submit; sendDownloadSubmit sends nothing while it is null.
     */
    String downloadCallback = null;
    /**
     * Set by play/start and read by playStatusPause and WebPlayerListener.
     */
    String playCallback = null;
    /**
     * 选用当前可以做到同时刻有一个任务。无并发。
     */
    String playUuid = null;
    /**
     * Field initializers run before the constructor body, so both listeners exist when the proxies
     * are built and the download listener is registered.
     */
    private MusicChangeListener downloadListener = new WebDownloadListener(this);
    PlayerListener playerListener = new WebPlayerListener(this);

    /**
     * 发送下载进度
     *
     * @param downloadStatus 下载状态
     * @param uuid           请求下载的内容符号
     */
    private void sendDownloadSubmit(final int downloadStatus, final String uuid) {
        // Codes used by callers, all sent under "download/submit": 0 downloading, 10001 success,
        // 10002 error, 10003 paused, 10005 waiting.
        if (downloadCallback != null) {
            evaluateJs(downloadCallback, String.valueOf(downloadStatus), "download/submit", buildUuidJson(uuid));
        }
    }

    public WebJSInterface() {
        registerApiProxy("download", new DownloadApiProxy(this));
        registerApiProxy("play", new PlayApiProxy(this));
        registerApiProxy("callback", new CallbackApiProxy(this));
        registerApiProxy("status", new MusicStatusHandler(this));
        registerApiProxy("share", new ShareMusicHandler(this));
        registerApiProxy("action", new SignApiProxy(this));


        MusicDataManager.getInstance().addListener(downloadListener);
    }

    private ApiProxy getApiProxy(String key) {
        return (ApiProxy) apiProxies.get(key);
    }

    /**
     * Example: "download/submit" matches the key "download". An api that no key prefixes gives
     * null, and prompt drops it. Keys are tried in HashMap order and the first match wins; the
     * registered keys do not prefix one another.
     */
    private ApiProxy findApiProxy(String key) {
        ApiProxy result = null;
        Set<String> keySet = apiProxies.keySet();
        for (String k : keySet) {
            if (key.startsWith(k)) {
                result = getApiProxy(k);
                break;
            }
        }
        return result;
    }

    /**
     * A null uuid yields "{}", since JSONObject.put with a null value removes the key.
     */
    final String buildUuidJson(String uuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Returns 0 when no song matches; callers treat only positive ids as real.
     */
    static long getDownloadId(String uuid) {
        Music findMusic = findMusic(uuid);
        long downloadId = 0;
        if (findMusic != null) {
            downloadId = findMusic.getDownloadId();
        }
        return downloadId;
    }

    /**
     * Returns null when no song matches; callers check the result with TextUtils.isEmpty.
     */
    static String getMusicPath(String uuid) {
        Music findMusic = findMusic(uuid);
        String path = null;
        if (findMusic != null) {
            path = findMusic.getPath();
        }
        return path;
    }

    /**
     * 从 MusicDataManager 中找到与 uuid 匹配的音乐对象。
     *
     * @param uuid 请求下载的内容符号
     * @return 匹配的音乐，找不到时为 null
     */
    static Music findMusic(String uuid) {
        return MusicDataManager.getInstance().findByIdentifier(uuid);
    }

    static Music findOnlineMusic(String uuid) {
        return SongFetcher.getInstance().fetchSong(uuid);
    }

    private static Music findLocalMusic(String uuid) {
        return MusicDataManager.getInstance().findByPath(uuid);
    }

    @Override
    protected void evaluateJs(String functionName, String... args) {
        // Lets proxies reply with an empty name and still reach the page callback registered
        // earlier.
        if (TextUtils.isEmpty(functionName)) {
            functionName = callbackName;
        }
        super.evaluateJs(functionName, args);
    }

    /**
     * These status methods cast the "status" proxy, so that key has to hold a MusicStatusHandler.
     * A missing proxy is skipped.
     */
    public void callbackDownloadSuccess() {
        MusicStatusHandler musicStatus = (MusicStatusHandler) getApiProxy("status");
        if (musicStatus != null) {
            musicStatus.sendStatusDownloaded();
        }
    }

    /**
     * 回调下载中的状态
     *
     * @param config 音乐配置
     */
    public void callbackDownloadingStatus(Music config) {
        sendDownloadSubmit(0, config.getSongKey());
    }

    /**
     * 回调错误状态
     *
     * @param config 音乐配置
     */
    public void callbackErrorStatus(Music config) {
        sendDownloadSubmit(10002, config.getSongKey());
    }

    /**
     * 回调暂停下载状态
     *
     * @param config 音乐配置
     */
    public void callbackPauseStatus(Music config) {
        sendDownloadSubmit(10003, config.getSongKey());
    }

    public void callbackStatusDownloading() {
        MusicStatusHandler musicStatus = (MusicStatusHandler) getApiProxy("status");
        if (musicStatus != null) {
            musicStatus.sendStatusDownloading();
        }
    }

    public void callbackStatusNotDownload() {
        MusicStatusHandler musicStatus = (MusicStatusHandler) getApiProxy("status");
        if (musicStatus != null) {
            musicStatus.sendStatusNotDownloaded();
        }
    }

    public void callbackStatusWait() {
        MusicStatusHandler musicStatus = (MusicStatusHandler) getApiProxy("status");
        if (musicStatus != null) {
            musicStatus.sendStatusWaiting();
        }
    }

    /**
     * 回调下载成功状态
     *
     * @param config 音乐配置
     */
    public void callbackSuccessStatus(Music config) {
        sendDownloadSubmit(10001, config.getSongKey());
    }

    /**
     * 回调等待中的状态
     *
     * @param config 音乐配置
     */
    public void callbackWaitStatus(Music config) {
        sendDownloadSubmit(10005, config.getSongKey());
    }

    /**
     * Maps the download id back to a stored song and leaves the choice of callback to
     * DownloadInfo.callbackStatusFor. Events for a null info or an unknown id are ignored.
     */
    public void onDownloadStatusChange(DownloadInfo info) {
        if (info != null) {
            long downloadId = info.id;
            Music findInLocal = MusicDataManager.getInstance().findByDownloadId(downloadId);
            Logger.debug(TAG, "[onDownloadStatusChange] find music == " + findInLocal);
            if (findInLocal != null) {
                info.callbackStatusFor(this, findInLocal);
            }
        }
    }

    /**
     * Sends code 20003 under "play/start". An unmatched path sends "{}" as the payload.
     */
    public void playStatusPause(String mp3Path) {
        Music findLocalMusic = findLocalMusic(mp3Path);
        String configSongKey = null;
        if (findLocalMusic != null) {
            configSongKey = findLocalMusic.getSongKey();
        }
        evaluateJs(playCallback, String.valueOf(20003), "play/start", buildUuidJson(configSongKey));
    }

    /**
     * Entry point for page requests. Unparsable input, an empty api or an api with no matching
     * proxy gets no reply at all.
     */
    public void prompt(String prompt) {
        Logger.info(TAG, "Web call JS: prompt");
        JsRequest request = JsRequest.parse(prompt);
        if (request == null || TextUtils.isEmpty(request.api)) {
            Logger.error(TAG, "parse api error");
        } else {
            ApiProxy apiProxy = findApiProxy(request.api);
            if (apiProxy != null) {
                apiProxy.handle(request);
            }
        }
    }

    public void registerApiProxy(String apiName, ApiProxy apiProxy) {
        apiProxies.put(apiName, apiProxy);
    }

    public void release() {
        MusicDataManager.getInstance().removeListener(downloadListener);
        apiProxies.clear();
    }

    public void unregisterApiProxy(String apiName) {
        apiProxies.remove(apiName);
    }
}
