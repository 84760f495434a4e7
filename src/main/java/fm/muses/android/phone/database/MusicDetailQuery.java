/*
 * Reads music rows left-joined to the artist and album rows whose _id they reference, so songs
 * lacking either still appear with null fields. The caller's projection is always replaced by
 * MusicProjection.
 */
package fm.muses.android.phone.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class MusicDetailQuery extends BaseTable {
    @Override
    public Cursor query(SQLiteDatabase db, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return super.query(db, MusicProjection.musicProjection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected String getTableName() {
        return "music left join artist on music.artist_id = artist._id"
                + " left join album on music.album_id = album._id";
    }

}
