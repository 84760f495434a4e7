package fm.muses.android.phone.database;

/**
 * Binds the album table name to BaseTable for matcher code 5.
 */
class AlbumQuery extends BaseTable {
    @Override
    protected String getTableName() {
        return "album";
    }
}
