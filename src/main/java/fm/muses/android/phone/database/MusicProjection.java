/*
 * Fixes the column list returned for the music detail join. Every entry is qualified with its
 * table through ColumnNames.qualifyColumn, because _id, pub_date, artist_id and album_id each
 * appear in more than one of the joined tables, and an unqualified name would be ambiguous in SQL.
 */
package fm.muses.android.phone.database;

public class MusicProjection {

    /**
     * Cursor columns come back in this order, so moving an entry changes its index. Every music
     * column except feature_data is listed, so detail queries do not return that BLOB. Artist and
     * album fields follow, with those added by the 1-to-2 upgrade placed after the originals, and
     * the sharing columns from the 2-to-3 upgrade come last.
     */
    public static final String[] musicProjection = new String[] {
        //for music table
        ColumnNames.qualifyColumn("music", "_id"),
        ColumnNames.qualifyColumn("music", "server_session_id"),
        ColumnNames.qualifyColumn("music", "server_music_id"),
        ColumnNames.qualifyColumn("music", "recognize_status"),
        ColumnNames.qualifyColumn("music", "mode"),
        ColumnNames.qualifyColumn("music", "audio_type"),
        ColumnNames.qualifyColumn("music", "audio_name"),
        ColumnNames.qualifyColumn("music", "audio_format"),
        ColumnNames.qualifyColumn("music", "pub_date"),
        ColumnNames.qualifyColumn("music", "create_time"),
        ColumnNames.qualifyColumn("music", "duration"),
        ColumnNames.qualifyColumn("music", "download_url"),
        ColumnNames.qualifyColumn("music", "download_type"),
        ColumnNames.qualifyColumn("music", "lrc_url "),
        ColumnNames.qualifyColumn("music", "lrc_content"),
        ColumnNames.qualifyColumn("music", "audio_genres"),
        ColumnNames.qualifyColumn("music", "artist_id"),
        ColumnNames.qualifyColumn("music", "album_id"),
        ColumnNames.qualifyColumn("music", "download_id"),
        ColumnNames.qualifyColumn("music", "path"),
        ColumnNames.qualifyColumn("music", "is_read"),
        ColumnNames.qualifyColumn("music", "priority"),
        //for artist table
        ColumnNames.qualifyColumn("artist", "artist_id"),
        ColumnNames.qualifyColumn("artist", "artist_name"),
        //for album table
        ColumnNames.qualifyColumn("album", "album_id"),
        ColumnNames.qualifyColumn("album", "album_name"),
        ColumnNames.qualifyColumn("album", "cover_url"),
        ColumnNames.qualifyColumn("album", "track_number"),
        //for artist table
        ColumnNames.qualifyColumn("artist", "image_link"),
        ColumnNames.qualifyColumn("artist", "description"),
        //for album table
        ColumnNames.qualifyColumn("album", "pub_date"),
        ColumnNames.qualifyColumn("album", "discription"),
        ColumnNames.qualifyColumn("music", "url"),
        ColumnNames.qualifyColumn("music", "type"),
        ColumnNames.qualifyColumn("music", "action"),
        ColumnNames.qualifyColumn("music", "expiry_date"),
        ColumnNames.qualifyColumn("music", "shareContent"),
        ColumnNames.qualifyColumn("music", "shareContent_time"),
    };
}
