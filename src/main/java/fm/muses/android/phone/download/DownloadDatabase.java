/*
 * Opens downloads.db at schema version 1 and creates the single downloads table. DownloadTask and
 * the download engine read and write its columns by name.
 */
package fm.muses.android.phone.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads table: one row per download, with the request it replays and its progress.
 */
class DownloadDatabase extends SQLiteOpenHelper {

    /**
     * Name used by other classes for updates; the CREATE statement below spells the table name
     * out.
     */
    static final String TABLE = "downloads";

    DownloadDatabase(Context context) {
        // A null factory gives the default cursor factory. With version 1, onUpgrade runs only
        // once this number rises.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, "
                + "title TEXT, description TEXT, control INTEGER DEFAULT 0, status INTEGER, "
                + "num_failed INTEGER DEFAULT 0, etag TEXT, bytes_so_far INTEGER DEFAULT 0, "
                + "total_size INTEGER DEFAULT -1, media_type TEXT, last_modified_timestamp INTEGER, "
                + "local_filename TEXT, file_category INTEGER DEFAULT 0, download_size INTEGER DEFAULT 0, "
                + "download_time INTEGER DEFAULT 0, allowed_network_types INTEGER, referer TEXT, "
                + "cookie TEXT, method TEXT, body TEXT)");
    }

    /**
     * Left empty because version 1 has nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
