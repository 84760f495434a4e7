/*
 * Turns service JSON into a Music object, with the album and artist read from the same JSON
 * object.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.model.Album;
import fm.muses.android.phone.model.Artist;
import fm.muses.android.phone.model.Music;

import org.json.JSONObject;

public class MusicParser {
	public static Music parseSong(JSONObject data) {
		if (data == null) {
			return null;
		}
		Music song = null;
		Album album = null;

		// If the song can't be parsed, null is returned without reading the album or artist.
		song = Music.fromJson(data);
		if (song == null) {
			return song;
		}
		album = Album.fromJson(data);
		Artist artist = Artist.fromJson(data);
		song.setArtist(artist);
		song.setAlbum(album);

		return song;
	}

	public static Music parseMeta(JSONObject data) {
		if (data == null) {
			return null;
		}

		// A missing or non-object meta value makes optJSONObject return null, so the result is
		// null.
		JSONObject metaObject = data.optJSONObject("meta");
		return parseSong(metaObject);
	}
}
