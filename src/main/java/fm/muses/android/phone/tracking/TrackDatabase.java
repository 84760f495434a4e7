/*
 * SQLite store for track records waiting to be uploaded, kept in one "tracks" table with id, type
 * and content text columns. init makes a single instance and getInstance returns it.
 * TrackInsertTask adds rows, and TrackMonitor reads batches with queryTracks and removes them with
 * deleteTracks after a successful upload. The query, insert and delete methods are synchronized on
 * the instance, so work from the queue worker and from the main-looper tick does not interleave.
 */
package fm.muses.android.phone.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fm.muses.android.phone.http.HttpUtils;
import fm.muses.android.phone.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TrackDatabase extends SQLiteOpenHelper {
    private static final String tag = TrackDatabase.class.getSimpleName();

    private static TrackDatabase instance;

    private TrackDatabase(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards all stored rows.
        super(context, "track.db", null, 1);
    }

    /**
     * init must run first; TrackSession.loadDeviceInfo does this before it starts its monitor.
     */
    public static TrackDatabase getInstance() {
        if(instance == null)
            throw new IllegalStateException("Instance should be initialzed first");
        else
            return instance;
    }

    public static void init(Context context) {
        if(instance == null)
            instance = new TrackDatabase(context);
    }

    private static void dropTable(SQLiteDatabase db, String tableName) {
        StringBuilder s = new StringBuilder("DROP TABLE IF EXISTS ").append(tableName);
        db.execSQL(s.toString());
    }

    /**
     * No ordering is given, so SQLite decides which rows a limited query returns; the caller must
     * close the cursor.
     */
    public synchronized Cursor queryTracks(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("tracks", null, null, null, null, null, null, Integer.toString(limit));
    }

    public synchronized boolean insertTracks(List tracks) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        BasicNameValuePair nvp;
        // The update clause runs after each assignment, so every name/value pair becomes one
        // column of the single row.
        for(Iterator iterator = tracks.iterator(); iterator.hasNext(); values.put(nvp.getName(), nvp.getValue()))
            nvp = (BasicNameValuePair)iterator.next();
        // A failed insert, such as a repeated _id under the primary key, yields -1 and so false.
        return db.insert("tracks", null, values) != -1L;
    }

    public synchronized void deleteTracks(List tracks) {
        SQLiteDatabase db = getWritableDatabase();
        String where = HttpUtils.format("%s=? AND %s is not null", "_id", "_id");
        try {
            // All deletes run in one transaction, one statement per item id.
            db.beginTransaction();
            for(Iterator iterator = tracks.iterator(); iterator.hasNext();) {
                TrackItem item = (TrackItem)iterator.next();
                db.delete("tracks", where, new String[]{
                    item.getId()
                });
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorThrowable(tag, e);
            // The finally block still runs and ends the transaction without marking it successful,
            // so any deletes already made in it are rolled back.
            return;
        }finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder s = new StringBuilder();
            s.append("CREATE TABLE ");
            s.append("tracks");
            s.append(" (");
            s.append("_id");
            s.append(" TEXT PRIMARY KEY");
            s.append(", ");
            s.append("type");
            s.append(" TEXT");
            s.append(", ");
            s.append("content");
            s.append(" TEXT");
            s.append(" );");
        db.execSQL(s.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pending rows are lost on upgrade: the table is dropped and created empty.
        dropTable(db, "tracks");
        onCreate(db);
    }
}
