/*
 * Serves the music table on its own. Unlike the detail view, query passes the caller's projection
 * and other arguments straight through to BaseTable.
 */
package fm.muses.android.phone.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class MusicQuery extends BaseTable {
    @Override
    public Cursor query(SQLiteDatabase db, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        return super.query(db, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected String getTableName() {
        return "music";
    }
}
