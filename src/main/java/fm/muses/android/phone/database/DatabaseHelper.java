/*
 * Hands SQLiteOpenHelper's create and upgrade callbacks to the owning DatabaseProvider, so the
 * schema lives in the provider. SQLiteOpenHelper calls them when it first opens a database that
 * does not exist yet or whose stored version is older than the version passed in.
 */
package fm.muses.android.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
    final DatabaseProvider provider;

    public DatabaseHelper(DatabaseProvider provider, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        provider.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        provider.upgradeTables(db, oldVersion, newVersion);
    }

}
