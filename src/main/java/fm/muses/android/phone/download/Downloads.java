package fm.muses.android.phone.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloads the screens see: adds, pauses, resumes, restarts and removes rows of the downloads
 * table, hands out cursors on it and tells the engine (DownloadManager) to run what is pending.
 * Control 0 runs a row, 1 holds it paused.
 */
public class Downloads {

    static final Uri CONTENT_URI = Uri.parse("content://fm.muses.android.phone.downloads/my_downloads");

    /** android.app.DownloadManager.Request network flags. */
    static final int NETWORK_MOBILE = 1;
    static final int NETWORK_WIFI = 2;

    /**
     * One column order for every cursor, as DownloadInfo caches the indexes of the first. Status
     * and reason are translated to android.app.DownloadManager's codes; the reasons of a paused row
     * are 1 waiting for a connection, 3 waiting for Wi-Fi, 4 paused.
     */
    private static final String[] PROJECTION = new String[]{"_id", "title", "description", "control",
            "CASE WHEN status = 190 THEN 1 WHEN status = 192 THEN 2 WHEN status BETWEEN 193 AND 196 THEN 4"
                    + " WHEN status BETWEEN 200 AND 299 THEN 8 ELSE 16 END AS status",
            "CASE WHEN status = 193 THEN 4 WHEN status IN (194, 195) THEN 1 WHEN status = 196 THEN 3"
                    + " WHEN status >= 300 THEN status ELSE 0 END AS reason",
            "etag", "bytes_so_far", "total_size", "media_type", "last_modified_timestamp", "local_filename",
            "file_category", "download_size", "download_time", "allowed_network_types", "uri"};

    private final Context context;
    private final DownloadDatabase database;
    private final Notifier notifier = new Notifier();

    Downloads(Context context) {
        this.context = context;
        database = new DownloadDatabase(context);
    }

    public static Downloads getInstance() {
        return DownloadManager.getInstance().downloads();
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** The network flags a new row gets from the Wi-Fi-only setting (type 0). */
    static int networkTypesFor(int netWorkType) {
        return netWorkType == 0 ? NETWORK_WIFI : NETWORK_MOBILE | NETWORK_WIFI;
    }

    SQLiteDatabase db() {
        return database.getWritableDatabase();
    }

    /** Tells cursors, and for a status change the status listeners, about a changed row. */
    void changed(long id, boolean statusChanged) {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
        if (statusChanged) {
            notifier.postStatus(id);
        }
    }

    /** Updates the row when it matches the extra condition (may be null); true when it did. */
    boolean update(long id, ContentValues values, String condition) {
        values.put("last_modified_timestamp", System.currentTimeMillis());
        String where = "_id=?" + (condition == null ? "" : " AND " + condition);
        return db().update(DownloadDatabase.TABLE, values, where, new String[]{String.valueOf(id)}) > 0;
    }

    /** The raw rows (all columns) matching the selection, for the engine. */
    Cursor queryRows(String selection, String[] args) {
        return db().query(DownloadDatabase.TABLE, null, selection, args, null, null, "_id");
    }

    public long enqueue(Music music, DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("uri", info.url);
        values.put("title", music.getTitle());
        values.put("description", music.getArtistName());
        values.put("local_filename", music.getFile().getAbsolutePath());
        values.put("referer", info.referer);
        values.put("cookie", info.cookie);
        values.put("method", info.method);
        values.put("body", info.body);
        values.put("status", DownloadStatus.PENDING);
        values.put("control", 0);
        values.put("allowed_network_types", networkTypesFor(DownloadConfig.getInstance().getNetWorkType()));
        values.put("last_modified_timestamp", System.currentTimeMillis());
        long id = db().insert(DownloadDatabase.TABLE, null, values);
        changed(id, true);
        DownloadManager.getInstance().start();
        return id;
    }

    public long createDownload(Music music, DownloadInfo info) {
        return enqueue(music, info);
    }

    /** Holds an unfinished download; a running one stops at its next read. */
    public void pause(long id) {
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", DownloadStatus.PAUSED_BY_APP);
        if (update(id, values, "status<200")) {
            changed(id, true);
        }
    }

    public void stopDownload(long id) {
        pause(id);
    }

    /** Lets an unfinished download run again, from where it stopped. */
    public void resume(long id) {
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", DownloadStatus.PENDING);
        if (update(id, values, "status<200")) {
            changed(id, true);
            DownloadManager.getInstance().start();
        }
    }

    public void startDownload(long id) {
        resume(id);
    }

    /**
     * Control 0, the go-ahead of the mobile-data prompt (its only caller): the download resumes
     * and may use any network.
     */
    public void resumeOnAnyNetwork(long id, int control) {
        ContentValues values = new ContentValues();
        values.put("allowed_network_types", NETWORK_MOBILE | NETWORK_WIFI);
        update(id, values, null);
        resume(id);
    }

    /** Starts the downloads over from the first byte. */
    public void restart(long[] ids) {
        for (long id : ids) {
            String path = queryFilename(id);
            if (path != null) {
                new File(path).delete();
            }
            ContentValues values = new ContentValues();
            values.put("control", 0);
            values.put("status", DownloadStatus.PENDING);
            values.put("num_failed", 0);
            values.put("bytes_so_far", 0);
            values.put("total_size", -1);
            values.putNull("etag");
            if (update(id, values, null)) {
                changed(id, true);
            }
        }
        DownloadManager.getInstance().start();
    }

    /** Removes the rows and their files; a running download stops at its next read. */
    public void remove(long... ids) {
        for (long id : ids) {
            String path = queryFilename(id);
            if (db().delete(DownloadDatabase.TABLE, "_id=?", new String[]{String.valueOf(id)}) > 0) {
                new File(path).delete();
                changed(id, false);
            }
        }
    }

    public void removeDownload(long id) {
        remove(id);
    }

    public void delete(long[] ids) {
        remove(ids);
    }

    public void deleteDownloads(long[] ids) {
        remove(ids);
    }

    public void cancel(long[] ids) {
        remove(ids);
    }

    public void cancelDownload(long id) {
        remove(id);
    }

    /** One download's row, following its changes. */
    public Cursor query(long id) {
        Cursor cursor = db().query(DownloadDatabase.TABLE, PROJECTION, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        cursor.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        return cursor;
    }

    public Cursor openCursor(long id) {
        return query(id);
    }

    public Cursor query(DownloadQuery query) {
        ArrayList<String> args = new ArrayList<String>();
        String selection = query.getSelection(args);
        Cursor cursor = db().query(DownloadDatabase.TABLE, PROJECTION, selection,
                args.toArray(new String[args.size()]), null, null, query.getOrderBy());
        cursor.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        return cursor;
    }

    /** The finished downloads, newest first. */
    public Cursor getCursor() {
        return query(new DownloadQuery().filterByStatus(android.app.DownloadManager.STATUS_SUCCESSFUL)
                .orderBy("_id", 2));
    }

    private String queryString(String column, String selection, String arg) {
        String result = null;
        Cursor cursor = db().query(DownloadDatabase.TABLE, new String[]{column}, selection,
                new String[]{arg}, null, null, "_id DESC", "1");
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    private String queryFilename(long id) {
        return queryString("local_filename", "_id=?", String.valueOf(id));
    }

    /** The raw status (DownloadStatus), -1 when there is no such download. */
    public int queryStatus(long id) {
        String status = queryString("status", "_id=?", String.valueOf(id));
        return status == null ? -1 : Integer.parseInt(status);
    }

    /** The raw status of the latest download of the URL, -1 when there is none. */
    public int queryStatusByPath(String url) {
        String status = queryString("status", "uri=?", url);
        return status == null ? -1 : Integer.parseInt(status);
    }

    /** The id of the latest download of the URL, -1 when there is none. */
    public long queryDownloadIdByPath(String url) {
        String id = queryString("_id", "uri=?", url);
        return id == null ? -1 : Long.parseLong(id);
    }
}
