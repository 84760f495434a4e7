/*
 * Supplies BaseColumns._ID, the _id key name, and adds no columns of its own.
 */
package fm.muses.android.phone.database;

import android.provider.BaseColumns;

public interface MusicColumns extends BaseColumns {
}
