/*
 * SQLite store for pending track rows, kept in one "tracks" table keyed by a text _id, with type,
 * content and recordtime also stored as text. Every public operation is synchronized on the
 * helper, so calls from the task-queue thread and from other threads do not interleave.
 */
package com.talsalin.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talsalin.util.Logger;

import java.util.List;
import java.util.Locale;

class TrackDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ztrack.db";

    private static final int VERSION = 1;

    /**
     * IF NOT EXISTS lets the same statement run both in the constructor and in onCreate.
     */
    private static final String TRACK_SQL_CREATE = "CREATE TABLE IF NOT EXISTS tracks (_id TEXT PRIMARY KEY, type TEXT, content TEXT, recordtime TEXT );";

    private static final String TAG = TrackDbHelper.class.getSimpleName();

    public TrackDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        // Opens the database at construction, which also triggers onCreate or onUpgrade when
        // needed.
        getWritableDatabase().execSQL(TRACK_SQL_CREATE);
        Logger.logDebug(TAG, "ZTrackDbHelper ...");
    }

    /**
     * Deletes one row per record id. An exception stops the remaining deletions and is logged,
     * leaving those rows for a later round.
     */
    public final synchronized void deleteTracks(List records) {
        try {
            for (TrackRecord trackRecord : (List<TrackRecord>) records) {
                deleteTrack(trackRecord.getId());
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TRACK_SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows by dropping and recreating the table.
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ")
                .append("tracks").toString());
        onCreate(db);
    }

    /**
     * Returns the number of rows removed: 0 for a null or empty id, or for an id that is not
     * present.
     */
    public final synchronized int deleteTrack(String id) {
        int ret = 0;
        if (!TextUtils.isEmpty(id)) {
            Logger.logDebug(TAG, "delete , id : " + id);
            SQLiteDatabase writableDB = getWritableDatabase();
            // The where clause becomes "_id=? AND _id is not null", with the id bound as an
            // argument.
            ret = writableDB.delete("tracks", String.format(
                    new Locale("", ""), "%s=? AND %s is not null", new Object[]{
                            "_id", "_id"}), new String[]{id});
        }
        return ret;
    }

    /**
     * Returns up to 100 rows in SQLite's order; the caller must close the cursor.
     */
    public final synchronized Cursor queryTracks(int count) {
        SQLiteDatabase readableDB = getReadableDatabase();
        String[] columns = null;
        String where = null;
        String order = null;
        String having = null;
        String[] whereArgs = null;
        String group = null;
        String limit = Integer.toString(100);
        Cursor cursor = readableDB.query("tracks", columns, where, whereArgs,
                group, having, order, limit);
        return cursor;

    }

    public final synchronized boolean insertTrack(ContentValues values) {
        boolean result = false;
        Logger.logDebug(TAG, "insert ....");
        // Null or empty values are rejected without touching the database.
        if (values == null || values.size() <= 0) {
            return result;
        }

        SQLiteDatabase writableDB = getWritableDatabase();
        long rowId = writableDB.insert("tracks", null, values);
        Logger.logDebug(TAG, "effect row : " + rowId);
        // insert returns -1 on failure, including a duplicate _id under the primary key.
        if (rowId != -1) {
            result = true;
        }

        return result;
    }

}
