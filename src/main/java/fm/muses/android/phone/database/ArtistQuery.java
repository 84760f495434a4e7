package fm.muses.android.phone.database;

/**
 * Binds the artist table name to BaseTable for matcher code 4.
 */
class ArtistQuery extends BaseTable {
    @Override
    protected String getTableName() {
        return "artist";
    }
}
