/*
 * Lists the seven album column names that createAlbumTable declares, with discription spelled as
 * it is there.
 */
package fm.muses.android.phone.database;

class AlbumColumns {
    static final String[] albumColumns = new String[] {
            "_id",
            "album_id",
            "album_name",
            "cover_url",
            "track_number",
            "pub_date",
            "discription"
    };
}
