/*
 * Reads and writes music, artist, album and share-cache rows through the ContentResolver, using
 * URIs held in DatabaseSchema. One process-wide instance exists: init must run before getInstance,
 * and init also makes the provider start so those URIs are set. Saving a Music first turns its
 * Artist and Album into row ids, reusing a row found by name or inserting a new one, then writes
 * the music row with those ids. Reads use the music detail URI, and readMusic maps fixed column
 * positions into a Music with its Artist and Album. The music columns are filled from the getters
 * shown beside them and not from the ones their names suggest, so insertMusic, updateMusic and
 * readMusic must change together.
 */
package fm.muses.android.phone.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import fm.muses.android.phone.model.Album;
import fm.muses.android.phone.model.Artist;
import fm.muses.android.phone.model.CacheEntry;
import fm.muses.android.phone.model.Music;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class MusicDao {

	/**
	 * Set by the first init call and never cleared afterwards.
	 */
	private static MusicDao instance = null;
	/**
	 * The context kept from the first init; every resolver call goes through it.
	 */
	private Context context;

	private MusicDao(Context context) {
		this.context = context;
	}

	/**
	 * Throws until init has run at least once.
	 */
	public static MusicDao getInstance() {
		if (instance == null) {
			throw new RuntimeException("Please call init first.");
		}
		return instance;
	}

	/**
	 * Only the first call creates the instance and keeps its context; later calls return that
	 * instance and ignore their argument.
	 */
	public static MusicDao init(Context context) {
		if (instance == null) {
			instance = new MusicDao(context);
			// The provider sets the table URIs in its onCreate; a host that creates providers on
			// first use rather than at process start creates it here.
			context.getContentResolver().acquireContentProviderClient(
					BaseProvider.authorityOf(context, MusicContentProvider.class)).release();
		}
		return instance;
	}

	private ContentResolver getResolver() {
		return context.getContentResolver();
	}

	/**
	 * Returns the feature_data blob of the music row with this _id. It returns null when the
	 * cursor is null, when no row matches, or when the stored value is null.
	 */
	public byte[] getFeatureData(long id) {
		byte[] data = null;
		Cursor cursor = getResolver().query(DatabaseSchema.musicUri, new String[] { "feature_data" }, "_id=?",
				new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = cursor.getBlob(0);
			}

			cursor.close();
		}
		return data;
	}

	public Music findMusicById(long id) {
		Music music = null;
		// The _id is qualified with the music table because the detail rows also carry artist and
		// album columns, as readArtist and readAlbum show.
		Cursor cursor = getResolver().query(DatabaseSchema.musicDetailUri, null, ColumnNames.qualifyColumn("music", "_id") + "=?",
				new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				music = readMusic(cursor);
			}
			cursor.close();
		}
		return music;
	}

	public Music findMusicByPath(String path) {
		Music music = null;
		// Only the first matching row is returned, even if several rows share the path.
		Cursor cursor = getResolver().query(DatabaseSchema.musicDetailUri, null, "path=?", new String[] { path }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				music = readMusic(cursor);
			}
			cursor.close();
		}
		return music;
	}

	public Music findMusicByDownloadId(long downloadId) {
		Music music = null;
		// A download id is looked up here, and the first matching row wins.
		Cursor cursor = getResolver().query(DatabaseSchema.musicDetailUri, null, "download_id=?",
				new String[] { String.valueOf(downloadId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				music = readMusic(cursor);
			}
			cursor.close();
		}
		return music;
	}

	public Music findMusicByServerId(String serverMusicId) {
		Music music = null;
		Cursor cursor = getResolver().query(DatabaseSchema.musicDetailUri, null, "server_music_id=?", new String[] { serverMusicId }, null);
		if (cursor != null) {
			// On a fresh cursor moveToNext lands on the first row, just as moveToFirst does.
			if (cursor.moveToNext()) {
				music = readMusic(cursor);
			}
			cursor.close();
		}
		return music;
	}

	/**
	 * Lists rows whose audio_type is "recognition", the value insertRecognitionMusic writes,
	 * newest create_time first. The list is empty, never null, when nothing matches or the cursor
	 * is null.
	 */
	public List listRecognitionMusic() {
		List list = new ArrayList();
		Cursor cursor = getResolver().query(DatabaseSchema.musicDetailUri, null, "audio_type=?",
				new String[] { "recognition" }, "create_time DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(readMusic(cursor));
			}
			cursor.close();
		}
		return list;
	}

	public Album findAlbumByName(String albumName) {
		// A null or empty name returns null without querying.
		if (TextUtils.isEmpty(albumName)) {
			return null;
		}

		Album album = null;
		Cursor cursor = getResolver().query(DatabaseSchema.albumUri, AlbumColumns.albumColumns, "album_name=?",
				new String[] { albumName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Cursor positions follow the order of AlbumColumns.albumColumns, so that array
				// and these getters must stay in step.
				album = new Album();
				album.setRowId(cursor.getLong(0));
				album.setUuid(cursor.getString(1));
				album.setAlbumName(cursor.getString(2));
				album.setCoverUrl(cursor.getString(3));
				album.setTrackNumber(cursor.getInt(4));
				album.setPubDate(cursor.getLong(5));
				album.setDescription(cursor.getString(6));
			}
			cursor.close();
		}
		return album;
	}

	public Artist findArtistByName(String artistName) {
		if (TextUtils.isEmpty(artistName)) {
			return null;
		}

		Artist artist = null;
		Cursor cursor = getResolver().query(DatabaseSchema.artistUri, ArtistColumns.artistColumns, "artist_name=?",
				new String[] { artistName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Positions follow ArtistColumns.artistColumns.
				artist = new Artist();
				artist.setRowId(cursor.getLong(0));
				artist.setUuid(cursor.getString(1));
				artist.setName(cursor.getString(2));
				artist.setImageLink(cursor.getString(3));
				artist.setDescription(cursor.getString(4));
			}
			cursor.close();
		}
		return artist;
	}

	/**
	 * Returns -1 for an artist with no name, without inserting anything. Otherwise an existing row
	 * with the same name is reused; for example, a name with no stored row is inserted, and the
	 * new row id is returned.
	 */
	private long resolveArtistId(Artist artist) {
		String artistName = artist.getName();
		long artistId = -1l;
		if (!TextUtils.isEmpty(artistName)) {
			Artist oldArtist = findArtistByName(artistName);
			if (oldArtist == null) {
				artistId = insertArtist(artist);
			} else {
				artistId = oldArtist.getRowId();
			}
		}
		return artistId;
	}

	private long resolveAlbumId(Album album) {
		String albumName = album.getAlbumName();
		long albumId = -1l;
		// With no name there is nothing to look an album up by. A nameless album is therefore
		// inserted only when it has a cover URL, and then it is inserted anew on each call; with
		// no cover URL it gets -1.
		if (TextUtils.isEmpty(albumName)) {
			if (!TextUtils.isEmpty(album.getCoverUrl())) {
				albumId = insertAlbum(album);
			}
		} else {
			Album oldAlbum = findAlbumByName(albumName);
			if (oldAlbum == null) {
				albumId = insertAlbum(album);
			} else {
				albumId = oldAlbum.getRowId();
			}
		}
		return albumId;
	}

	private long insertArtist(Artist artist) {
		ContentValues values = artist.toContentValues();
		return insertRow(getResolver(), DatabaseSchema.artistUri, values);
	}

	private long insertAlbum(Album album) {
		ContentValues values = album.toContentValues();
		return insertRow(getResolver(), DatabaseSchema.albumUri, values);
	}

	/**
	 * The new row id is parsed from the last path segment of the URI the provider returns.
	 */
	public static long insertRow(ContentResolver resolver, Uri uri, ContentValues values) {
		Uri row = resolver.insert(uri, values);
		return ContentUris.parseId(row);
	}

	private void insertMusic(Music music) {
		long artistId = -1l;
		Artist artist = music.getArtist();
		// The resolved id is written back onto the Artist so the caller's object matches the
		// stored row; a music with no artist stores -1.
		if (artist != null) {
			artistId = resolveArtistId(artist);
			artist.setRowId(artistId);
		}

		long albumId = -1l;
		Album album = music.getAlbum();
		if (album != null) {
			albumId = resolveAlbumId(album);
			album.setRowId(albumId);
		}

		ContentValues values = new ContentValues();
		// Several of these pairings, such as audio_format holding the source URL or expiry_date
		// holding the file id, must match the positions readMusic reads back.
		values.put("server_session_id", music.getSessionId());
		values.put("server_music_id", music.getSongKey());
		values.put("recognize_status", music.getDownloadState());
		values.put("mode", music.getQuality());
		values.put("audio_type", music.getAudioType());
		values.put("audio_name", music.getTitle());
		values.put("audio_format", music.getSourceUrl());
		values.put("create_time", music.getCreateTime());
		values.put("duration", music.getDurationMs());
		values.put("download_url", music.getDownloadUrl());
		values.put("download_type", music.getBitrate());
		values.put("lrc_url ", music.getLrcUrl());
		values.put("lrc_content", music.getLyrics());
		values.put("audio_genres", music.getArtistUrl());
		values.put("is_read", music.isAvailable() ? 1 : 0);
		values.put("priority", music.getPosition());
		values.put("artist_id", artistId);
		values.put("album_id", albumId);
		values.put("path", music.getPath());
		values.put("download_id", music.getDownloadId());
		values.put("type", music.getSourceName());
		values.put("action", music.getWebUrl());
		values.put("expiry_date", music.getFileId());
		values.put("url", music.getShareUrl());
		long musicId = insertRow(getResolver(), DatabaseSchema.musicUri, values);
		// The caller's Music gets the new row id, which later _id-keyed updates and deleteMusic
		// rely on.
		music.setId(musicId);
	}

	public void insertMusicTree(Music music) {
		// Nothing records which items were already inserted, so a Music reached twice through the
		// lists is inserted twice. For example, a root with children A and B, where A has child C,
		// is inserted in the order root, A, B, C.
		Queue queue = new LinkedList();
		queue.add(music);

		// breadth-first walk over the music and all of its children
		while (!queue.isEmpty()) {
			Music m = (Music) queue.poll();
			// Null entries in a child list are skipped.
			if (m != null) {
				insertMusic(m);
				List children = m.getSimilarMusic();
				if ((children != null) && (children.size() > 0)) {
					queue.addAll(children);
				}
			}
		}
	}

	/**
	 * Writes a minimal row with no artist or album; the artwork bytes go into feature_data, where
	 * getFeatureData reads them back.
	 */
	public void insertRecognitionMusic(Music music) {
		ContentValues values = new ContentValues();
		values.put("recognize_status", music.getDownloadState());
		values.put("path", music.getPath());
		values.put("feature_data", music.getArtwork());
		values.put("create_time", music.getCreateTime());
		values.put("audio_type", "recognition");
		long id = insertRow(getResolver(), DatabaseSchema.musicUri, values);
		music.setId(id);
	}

	/**
	 * Every row carrying this download id is updated, not just the first.
	 */
	public void updateRecognizeStatusByDownloadId(long downloadId, int recognizeStatus) {
		ContentValues values = new ContentValues();
		values.put("recognize_status", recognizeStatus);
		getResolver().update(DatabaseSchema.musicUri, values, "download_id=?", new String[] { String.valueOf(downloadId) });
	}

	public void updateRecognizeStatus(Music music, int recognizeStatus) {
		ContentValues values = new ContentValues();
		values.put("recognize_status", recognizeStatus);
		getResolver().update(DatabaseSchema.musicUri, values, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	/**
	 * Keyed by server_music_id, so every row sharing the song key gets the download id, unlike the
	 * _id-keyed updates.
	 */
	public void updateDownloadId(Music music, long downloadId) {
		ContentValues values = new ContentValues();
		values.put("download_id", downloadId);
		getResolver().update(DatabaseSchema.musicUri, values, "server_music_id=?", new String[] { String.valueOf(music.getSongKey()) });
	}

	/**
	 * The row is chosen by the Music's _id, so it needs the id set by an insert or a read.
	 */
	public void updateDownloadInfo(Music music) {
		ContentValues values = new ContentValues();
		values.put("download_id", music.getDownloadId());
		values.put("recognize_status", music.getDownloadState());
		values.put("path", music.getPath());
		values.put("is_read", music.isAvailable());
		context.getContentResolver().update(DatabaseSchema.musicUri, values, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	/**
	 * Keyed by song key like updateDownloadId, and it also overwrites path on each matching row.
	 */
	public void updateDownloadIdAndPath(Music music, long downloadId) {
		ContentValues values = new ContentValues();
		values.put("download_id", downloadId);
		values.put("path", music.getPath());
		getResolver().update(DatabaseSchema.musicUri, values, "server_music_id=?", new String[] { String.valueOf(music.getSongKey()) });
	}

	/**
	 * Stores the Music's position in the priority column that readMusic reads back.
	 */
	public void updatePriority(Music music) {
		ContentValues values = new ContentValues();
		values.put("priority", music.getPosition());
		getResolver().update(DatabaseSchema.musicUri, values, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	public void updateIsRead(Music music, boolean isRead) {
		ContentValues values = new ContentValues();
		values.put("is_read", isRead);
		getResolver().update(DatabaseSchema.musicUri, values, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	public void deleteMusic(Music music) {
		getResolver().delete(DatabaseSchema.musicUri, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	/**
	 * Artist and album are resolved just as in insertMusic, so a renamed artist or album may add a
	 * new row. create_time, priority, path and download_id are not written and keep their stored
	 * values. The share-content fields, written only here, are set, and feature_data is cleared.
	 */
	public void updateMusic(Music music) {
		long artistId = -1l;
		Artist artist = music.getArtist();
		if (artist != null) {
			artistId = resolveArtistId(artist);
			artist.setRowId(artistId);
		}

		long albumId = -1l;
		Album album = music.getAlbum();
		if (album != null) {
			albumId = resolveAlbumId(album);
			album.setRowId(albumId);
		}
		ContentValues values = new ContentValues();
		values.put("server_session_id", music.getSessionId());
		values.put("server_music_id", music.getSongKey());
		values.put("recognize_status", music.getDownloadState());
		values.put("mode", music.getQuality());
		values.put("audio_type", music.getAudioType());
		values.put("audio_name", music.getTitle());
		values.put("audio_format", music.getSourceUrl());
		values.put("duration", music.getDurationMs());
		values.put("download_url", music.getDownloadUrl());
		values.put("type", music.getSourceName());
		values.put("action", music.getWebUrl());
		values.put("expiry_date", music.getFileId());
		values.put("shareContent", music.getShareContent());
		values.put("shareContent_time", music.getShareContentTime());
		values.put("url", music.getShareUrl());
		values.put("download_type", music.getBitrate());
		values.put("lrc_url ", music.getLrcUrl());
		values.put("lrc_content", music.getLyrics());
		values.put("audio_genres", music.getArtistUrl());
		values.put("is_read", music.isAvailable() ? 1 : 0);
		values.put("artist_id", artistId);
		values.put("album_id", albumId);
		values.put("feature_data", (byte[])null);

		context.getContentResolver().update(DatabaseSchema.musicUri, values, "_id=?", new String[] { String.valueOf(music.getId()) });
	}

	/**
	 * Returns null for an empty id or when no row matches. The content column fills localPath and
	 * update_date fills localSize.
	 */
	public CacheEntry findCacheEntry(String serverMusicId) {
		CacheEntry entry = null;
		if (!TextUtils.isEmpty(serverMusicId)) {
			Cursor cursor = getResolver().query(DatabaseSchema.shareUri, new String[] { "content", "update_date" },
					"server_music_id=?", new String[] { serverMusicId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					entry = new CacheEntry();
					entry.localPath = cursor.getString(0);
					entry.localSize = cursor.getLong(1);
				}
				cursor.close();
			}
		}
		return entry;
	}

	public void saveCacheEntry(String serverMusicId, CacheEntry cacheEntry) {
		// Does nothing when the id is empty, the entry is null or its path is empty. Otherwise it
		// updates the row found for the id, or inserts one when none exists.
		if ((!TextUtils.isEmpty(serverMusicId)) && (cacheEntry != null) && (!TextUtils.isEmpty(cacheEntry.localPath))) {
			CacheEntry oldCacheEntry = findCacheEntry(serverMusicId);
			ContentValues values = new ContentValues();
			values.put("server_music_id", serverMusicId);
			values.put("content", cacheEntry.localPath);
			values.put("update_date", cacheEntry.localSize);
			if (oldCacheEntry != null) {
				getResolver().update(DatabaseSchema.shareUri, values, "server_music_id=?", new String[] { serverMusicId });
			} else {
				getResolver().insert(DatabaseSchema.shareUri, values);
			}
		}
	}

	/**
	 * Indexes refer to the column order of the music detail URI. Positions 8 and 16 to 31 are
	 * skipped here: 16 and 17 hold the artist and album ids that readArtist and readAlbum use.
	 */
	private Music readMusic(Cursor cursor) {
		Music music = new Music();
		music.setId(cursor.getLong(0));
		music.setSessionId(cursor.getString(1));
		music.setSongKey(cursor.getString(2));
		music.setDownloadState(cursor.getInt(3));
		music.setQuality(cursor.getInt(4));
		music.setAudioType(cursor.getString(5));
		music.setTitle(cursor.getString(6));
		music.setSourceUrl(cursor.getString(7));
		music.setCreateTime(cursor.getLong(9));
		music.setDurationMs(cursor.getLong(10));
		music.setDownloadUrl(cursor.getString(11));
		music.setBitrate(cursor.getInt(12));
		music.setLrcUrl(cursor.getString(13));
		music.setLyrics(cursor.getString(14));
		music.setArtistUrl(cursor.getString(15));
		music.setDownloadId(cursor.getLong(18));
		music.setPath(cursor.getString(19));
		music.setAvailable(cursor.getInt(20) == 1);
		music.setPosition(cursor.getInt(21));
		music.setShareUrl(cursor.getString(32));
		music.setSourceName(cursor.getString(33));
		music.setWebUrl(cursor.getString(34));
		music.setFileId(cursor.getLong(35));
		// An Artist and an Album are always attached, even when the row has none; their fields
		// then hold whatever those detail positions contain.
		music.setArtist(readArtist(cursor));
		music.setAlbum(readAlbum(cursor));
		return music;
	}

	/**
	 * Reads the artist fields from the same detail row, starting with artist_id at position 16.
	 */
	private Artist readArtist(Cursor cursor) {
		Artist artist = new Artist();
		artist.setRowId(cursor.getLong(16));
		artist.setUuid(cursor.getString(22));
		artist.setName(cursor.getString(23));
		artist.setImageLink(cursor.getString(28));
		artist.setDescription(cursor.getString(29));
		return artist;
	}

	/**
	 * Reads the album fields from the same detail row, starting with album_id at position 17.
	 */
	private Album readAlbum(Cursor cursor) {
		Album album = new Album();
		album.setRowId(cursor.getLong(17));
		album.setUuid(cursor.getString(24));
		album.setAlbumName(cursor.getString(25));
		album.setCoverUrl(cursor.getString(26));
		album.setTrackNumber(cursor.getInt(27));
		album.setPubDate(cursor.getLong(30));
		album.setDescription(cursor.getString(31));
		return album;
	}

}
