/*
 * Fetches song metadata for a session from the service and parses it into a Music object.
 * getInstance creates one shared fetcher on the first call.
 */
package fm.muses.android.phone.network;

import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.h.UrlBuilder;
import fm.muses.android.phone.model.Music;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关歌曲信息获取
 * 
 */
public class SongFetcher extends MusesHttpClient {

  public static SongFetcher getInstance() {
    if (instance == null) {
      instance = new SongFetcher();
    }

    return instance;
  }

  /**
   * Posts uuid, the numeric version code and the channel to meta/song, and returns null when the
   * body is empty, the JSON is malformed or no song is parsed.
   */
  public Music fetchSong(String sessionId) {
    Music song = null;
    List params = new ArrayList();

    params.add(new BasicNameValuePair("uuid", sessionId));
    params.add(new BasicNameValuePair("ver", String.valueOf(SystemUtils
        .getVersionCode(AppConfig.getInstance().getContext()))));
    params.add(new BasicNameValuePair("src", Settings.getChannel()));

    UrlBuilder builder = getUrl();
    builder.addPath("meta/song");

    String responseBody = readEntity(postFormData(builder.build(), params));
    if (!TextUtils.isEmpty(responseBody)) {
      try {
        // The whole response object is passed to parseSong, not a nested meta object.
        song = MusicParser.parseSong(new JSONObject(responseBody));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return song;
  }

  private static SongFetcher instance;
}
