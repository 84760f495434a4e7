/*
 * Lets each subclass supply only its table name, while update, delete, insert and query forward to
 * the same-named SQLiteDatabase calls on a database the caller has already opened.
 */
package fm.muses.android.phone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract class BaseTable {
	
	protected abstract String getTableName();
	
	public int update(SQLiteDatabase db,
            ContentValues values, String where, String[] whereArgs){
		return db.update(getTableName(), values, where, whereArgs);
	}
	
	public int delete(SQLiteDatabase db,
			String where, String[] whereArgs){
		return db.delete(getTableName(), where, whereArgs);
	}
	
	public long insert(SQLiteDatabase db,
			ContentValues values){
		// The null column hack means an empty ContentValues cannot produce an all-null row, so
		// SQLite rejects it and this returns -1.
		return db.insert(getTableName(), null, values);
	}
	
	public Cursor query(SQLiteDatabase db, 
            String[] columns, String selection, String[] selectionArgs,
            String orderBy){
		// Grouping and having are passed as null, so the cursor holds one row per matching table
		// row, ordered only by orderBy.
		return db.query(getTableName(), columns, selection, selectionArgs, null, null, orderBy);
	}
}
