/*
 * Implements the ContentProvider read and write calls on one SQLite database. Each URI is mapped
 * to a matcher code, the code to a BaseTable handler, the operation runs on a helper-managed
 * database, and content observers are notified. Subclasses supply the database name and version,
 * the code-to-table mapping, and the schema create and upgrade steps, which DatabaseHelper calls
 * back.
 */
package fm.muses.android.phone.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class DatabaseProvider extends BaseProvider {

    /**
     * Static, so all DatabaseProvider subclasses and instances share one matcher. An unmatched URI
     * yields UriMatcher.NO_MATCH, which is -1.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DatabaseHelper dbHelper;

    protected Uri buildTableUri(String name) {
        return Uri.parse(String.format("content://%s/%s", this.getAuthority(), name));
    }

    protected abstract BaseTable queryForCode(int code);

    protected BaseTable getQuery(Uri uri) {
        int code = uriMatcher.match(uri);
        BaseTable query = this.queryForCode(code);
        // NO_MATCH, or any code the subclass does not map, gives null, so an unknown URI fails
        // here before any database is opened.
        if (query == null) {
            throw new IllegalArgumentException("Unknown URL:"+uri.toString());
        }
        return query;
    }

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

    protected void addUri(String name, int code) {
        uriMatcher.addURI(this.getAuthority(), name, code);
    }

    public abstract String getDatabaseName();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BaseTable query = this.getQuery(uri);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = query.delete(db, selection, selectionArgs);
        // Observers of the request URI are notified even when no row was deleted; update behaves
        // the same way.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public abstract int getDatabaseVersion();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BaseTable query = this.getQuery(uri);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        long inserted = query.insert(db, values);
        Uri result = null;
        if (inserted > 0) {
            result = ContentUris.withAppendedId(uri, inserted);
        }
        if (result != null) {
            this.getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        // super.onCreate runs first so the authority, table URIs and matcher entries exist.
        // Building the helper does not open the database, which happens on the first
        // getReadableDatabase or getWritableDatabase call.
        this.dbHelper = new DatabaseHelper(this, this.getContext(), this.getDatabaseName(), null, this.getDatabaseVersion());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        BaseTable query = this.getQuery(uri);
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = query.query(db, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // Ties the cursor to the request URI so changes notified for that URI reach the
            // cursor's observers.
            cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        BaseTable query = this.getQuery(uri);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = query.update(db, values, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
