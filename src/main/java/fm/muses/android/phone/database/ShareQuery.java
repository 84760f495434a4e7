package fm.muses.android.phone.database;

/**
 * Binds the share table name to BaseTable for matcher code 6.
 */
class ShareQuery extends BaseTable {
    @Override
    protected String getTableName() {
        return "share";
    }
}
