/*
 * Handles play start, pause, stop and status requests from the page against the player
 * PlayerManager provides. Each request maps its uuid to a stored file path through
 * WebJSInterface.getMusicPath. pause, stop and status only act when that path equals the path
 * loaded in the player, so a request for another song is answered with code 1. start records
 * playCallback and playUuid on the WebJSInterface, and WebPlayerListener reads them when the track
 * completes.
 */
package fm.muses.android.phone.jsinterface;

import android.text.TextUtils;

import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PlayApiProxy extends BaseApiProxy {
    final WebJSInterface webJsInterface;

    public PlayApiProxy(WebJSInterface webJsInterface) {
        super(webJsInterface);
        this.webJsInterface = webJsInterface;
        // WebJSInterface creates playerListener in a field initializer, which runs before its
        // constructor builds this proxy, so the listener passed here is non-null.
        player().setListener(webJsInterface.playerListener);
    }

    /**
     * Example: ("u1", 180000, 4500) gives {"uuid":"u1","duration":180000,"position":4500}, in
     * whatever units the player reports.
     */
    private String buildStatusJson(String uuid, long duration, long position) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("uuid", uuid);
            resp.put("duration", duration);
            resp.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp.toString();
    }

    private Player player() {
        return PlayerManager.getInstance().getPlayer();
    }

    /**
     * An unknown uuid only logs, so no reply reaches the page, though playCallback has already
     * been replaced.
     */
    public void start(String callback, String uuid) {
        webJsInterface.playCallback = callback;
        String path = WebJSInterface.getMusicPath(uuid);
        if (TextUtils.isEmpty(path)) {
            Logger.error(WebJSInterface.TAG, "start play, path is null");
        } else {
            Player player = player();
            String playPath = player.getPath();
            // A matching path calls play without setPath, keeping the loaded track.
            if (path.equals(playPath)) {
                player.play();
            } else {
                player.setPath(path);
                player.play();
            }
            webJsInterface.playUuid = uuid;
            evaluateJs(callback, String.valueOf(0), "play/start", webJsInterface.buildUuidJson(uuid));
        }
    }

    @Override
    public void handleCallback(String api, String callback, String uuid) {
        if ("play/pause".equals(api)) {
            pause(callback, uuid);
        } else if ("play/stop".equals(api)) {
            stop(callback, uuid);
        } else if ("play/status".equals(api)) {
            status(callback, uuid);
        } else if ("play/start".equals(api)) {
            start(callback, uuid);
        }
    }

    public String currentPath() {
        return player().getPath();
    }

    /**
     * Code 1 covers both an unknown uuid and a song other than the loaded one; only the first case
     * is logged.
     */
    public void pause(String callback, String uuid) {
        String path = WebJSInterface.getMusicPath(uuid);
        if (TextUtils.isEmpty(path)) {
            Logger.error(WebJSInterface.TAG, "can't found path with uuid:" + uuid);
            evaluateJs(callback, String.valueOf(1), "play/pause", webJsInterface.buildUuidJson(uuid));
        } else if (path.equals(currentPath())) {
            player().pause();
            evaluateJs(callback, String.valueOf(0), "play/pause", webJsInterface.buildUuidJson(uuid));
        } else {
            evaluateJs(callback, String.valueOf(1), "play/pause", webJsInterface.buildUuidJson(uuid));
        }
    }

    /**
     * Same checks as pause, then stops the player.
     */
    public void stop(String callback, String uuid) {
        String path = WebJSInterface.getMusicPath(uuid);
        if (TextUtils.isEmpty(path)) {
            Logger.error(WebJSInterface.TAG, "can't found path with uuid:" + uuid);
            evaluateJs(callback, String.valueOf(1), "play/stop", webJsInterface.buildUuidJson(uuid));
        } else if (path.equals(currentPath())) {
            player().stop();
            evaluateJs(callback, String.valueOf(0), "play/stop", webJsInterface.buildUuidJson(uuid));
        } else {
            evaluateJs(callback, String.valueOf(1), "play/stop", webJsInterface.buildUuidJson(uuid));
        }
    }

    /**
     * Reads duration and position only for the loaded song; otherwise it answers code 1 with just
     * the uuid.
     */
    public void status(String callback, String uuid) {
        String path = WebJSInterface.getMusicPath(uuid);
        if (TextUtils.isEmpty(path)) {
            Logger.error(WebJSInterface.TAG, "can't found path with uuid:" + uuid);
            evaluateJs(callback, String.valueOf(1), "play/status", webJsInterface.buildUuidJson(uuid));
        } else if (path.equals(currentPath())) {
            long duration = player().getDuration();
            long position = player().getCurrentPosition();
            evaluateJs(callback, String.valueOf(0), "play/status", buildStatusJson(uuid, duration, position));
        } else {
            evaluateJs(callback, String.valueOf(1), "play/status", webJsInterface.buildUuidJson(uuid));
        }
    }
}
