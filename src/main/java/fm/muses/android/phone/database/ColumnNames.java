package fm.muses.android.phone.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Builds the schema statements from column name/type pairs and the table-qualified names used by
 * joined queries.
 */
public final class ColumnNames {

    private ColumnNames() {
    }

    /**
     * Each entry becomes "name type", in the map's iteration order.
     */
    public static void createTable(SQLiteDatabase db, String table, Map<String, String> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        db.execSQL(sql.append(')').toString());
    }

    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    /**
     * "music", "_id" gives "music._id".
     */
    public static String qualifyColumn(String table, String column) {
        return table + "." + column;
    }
}
