/*
 * Holds the table definitions for music, artist, album and share, and the per-version steps that
 * bring older databases up to date. Each create method builds a map from column name to SQL type
 * and passes it, with the table name, to ColumnNames.createTable. Each upgrade method applies only
 * the step that starts at the given oldVersion, so MusicContentProvider calls them once per
 * version inside a loop. The public URI fields are filled in by the provider at startup.
 */
package fm.muses.android.phone.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseSchema {

    public static Uri musicUri = null;
    public static Uri albumUri = null;
    public static Uri artistUri = null;
    public static Uri shareUri = null;
    public static Uri musicDetailUri = null;

    public static void createMusicTable(SQLiteDatabase db) {
        // HashMap does not keep insertion order, so the columns are not handed over in the order
        // written here.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put(MusicColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("server_session_id", "TEXT");
        columns.put("server_music_id", "TEXT");
        columns.put("recognize_status", "INTEGER");
        columns.put("mode", "INTEGER");
        columns.put("audio_type", "TEXT");
        columns.put("audio_name", "TEXT");
        columns.put("audio_format", "TEXT");
        columns.put("pub_date", "INTEGER");
        columns.put("create_time", "INTEGER");
        columns.put("duration", "INTEGER");
        columns.put("download_url", "TEXT");
        columns.put("download_type", "INTEGER");
        columns.put("lrc_url ", "TEXT");
        columns.put("lrc_content", "TEXT");
        columns.put("audio_genres", "TEXT");
        columns.put("artist_id", "INTEGER");
        columns.put("album_id", "INTEGER");
        columns.put("download_id", "INTEGER");
        columns.put("type", "TEXT");
        columns.put("action", "TEXT");
        columns.put("url", "TEXT");
        columns.put("expiry_date", "BIGINT");
        columns.put("shareContent", "TEXT");
        columns.put("shareContent_time", "BIGINT");
        columns.put("path", "TEXT");
        columns.put("is_read", "INTEGER");
        columns.put("feature_data", "BLOB");
        columns.put("priority", "INTEGER");
        ColumnNames.createTable(db, "music", columns);
    }

    public static void upgradeMusicTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only the step that starts at oldVersion: the 2-to-3 step is the only one for music,
        // and newVersion plays no part.
        switch (oldVersion) {
        case 2:
            ContentValues values = new ContentValues();
            values.put("audio_type", "recognition");
            // With no where clause, every existing row is marked with audio_type recognition
            // before the six sharing columns are added.
            db.update("music", values, null, null);
            ColumnNames.addColumn(db, "music", "type", "TEXT");
            ColumnNames.addColumn(db, "music", "action", "TEXT");
            ColumnNames.addColumn(db, "music", "url", "TEXT");
            ColumnNames.addColumn(db, "music", "expiry_date", "BIGINT");
            ColumnNames.addColumn(db, "music", "shareContent", "TEXT");
            ColumnNames.addColumn(db, "music", "shareContent_time", "BIGINT");
            break;
        }
    }

    public static void createArtistTable(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("artist_id", "TEXT");
        columns.put("artist_name", "TEXT");
        columns.put("image_link", "TEXT");
        columns.put("description", "TEXT");
        ColumnNames.createTable(db, "artist", columns);
    }

    public static void upgradeArtistTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The 1-to-2 step gives version 1 artist tables image_link and description.
        switch (oldVersion) {
        case 1:
            ColumnNames.addColumn(db, "artist", "image_link", "TEXT");
            ColumnNames.addColumn(db, "artist", "description", "TEXT");
            break;
        }
    }

    public static void createAlbumTable(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("album_id", "TEXT");
        columns.put("album_name", "TEXT");
        columns.put("cover_url", "TEXT");
        columns.put("track_number", "INTEGER");
        columns.put("pub_date", "INTEGER");
        columns.put("discription", "TEXT");
        ColumnNames.createTable(db, "album", columns);
    }

    public static void upgradeAlbumTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same 1-to-2 step for albums adds pub_date and discription.
        switch (oldVersion) {
        case 1:
            ColumnNames.addColumn(db, "album", "pub_date", "INTEGER");
            ColumnNames.addColumn(db, "album", "discription", "TEXT");
            break;
        }
    }

    /**
     * There is no upgrade method for share; MusicContentProvider creates this table on the 3-to-4
     * step, so fresh and upgraded databases both end up with it.
     */
    public static void createShareTable(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put(ShareColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("server_music_id", "TEXT");
        columns.put("content", "TEXT");
        columns.put("update_date", "INTEGER");
        ColumnNames.createTable(db, "share", columns);
    }
}
