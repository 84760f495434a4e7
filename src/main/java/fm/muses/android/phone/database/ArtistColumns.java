package fm.muses.android.phone.database;

/**
 * Lists the five artist column names that createArtistTable declares.
 */
class ArtistColumns {
    static final String[] artistColumns = new String[] {
            "_id",
            "artist_id",
            "artist_name",
            "image_link",
            "description"
    };
}
