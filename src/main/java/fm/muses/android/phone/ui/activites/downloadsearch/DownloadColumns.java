/*
 * Resolves, once per cursor layout, the column indexes that download rows are read through, so
 * each row can be read by index instead of by name. Every column except uri is required:
 * getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, so a cursor missing
 * any of them fails construction.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.database.Cursor;

class DownloadColumns {

    final int idColumn;
    final int titleColumn;
    final int descriptionColumn;
    final int statusColumn;
    final int reasonColumn;
    final int controlColumn;
    final int mediaTypeColumn;
    final int fileCategoryColumn;
    final int etagColumn;
    final int bytesSoFarColumn;
    final int totalSizeColumn;
    final int localFilenameColumn;
    final int lastModifiedColumn;
    final int uriColumn;
    final int downloadSizeColumn;
    final int downloadTimeColumn;
    final int allowedNetworkTypesColumn;

    /**
     * The indexes depend only on the cursor's column list, so one instance serves any cursor with
     * the same projection.
     */
    public DownloadColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        descriptionColumn = cursor.getColumnIndexOrThrow("description");
        controlColumn = cursor.getColumnIndexOrThrow("control");
        statusColumn = cursor.getColumnIndexOrThrow("status");
        reasonColumn = cursor.getColumnIndexOrThrow("reason");
        etagColumn = cursor.getColumnIndexOrThrow("etag");
        bytesSoFarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
        totalSizeColumn = cursor.getColumnIndexOrThrow("total_size");
        mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
        lastModifiedColumn = cursor.getColumnIndexOrThrow("last_modified_timestamp");
        localFilenameColumn = cursor.getColumnIndexOrThrow("local_filename");
        fileCategoryColumn = cursor.getColumnIndexOrThrow("file_category");
        // Only uri is optional. getColumnIndex returns -1 when the column is absent, and
        // DownloadInfo turns -1 into a null uri.
        uriColumn = cursor.getColumnIndex("uri");
        downloadSizeColumn = cursor.getColumnIndexOrThrow("download_size");
        downloadTimeColumn = cursor.getColumnIndexOrThrow("download_time");
        allowedNetworkTypesColumn = cursor.getColumnIndexOrThrow("allowed_network_types");
    }
}
