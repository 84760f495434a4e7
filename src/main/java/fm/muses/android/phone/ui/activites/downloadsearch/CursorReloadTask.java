/*
 * Re-runs the downloads query off the main thread. When the query is done, it swaps the new cursor
 * into the adapter and asks the hosting activity to refresh its counts.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.database.Cursor;
import android.os.AsyncTask;

import fm.muses.android.phone.ui.activites.DownloadsActivity;

class CursorReloadTask extends AsyncTask<Void, Void, Cursor> {

    final DownloadCursorAdapter adapter;

    CursorReloadTask(DownloadCursorAdapter adapter) {
        this.adapter = adapter;
    }

    protected Cursor queryCursor(Void... voids) {
        return DownloadingListPage.queryDownloads();
    }

    protected void applyCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
        adapter.cursor.close();
        adapter.cursor = cursor;
        ((DownloadsActivity) adapter.context).updateCounts();
    }

    @Override
    protected Cursor doInBackground(Void[] voids) {
        return queryCursor(voids);
    }

    @Override
    protected void onPostExecute(Cursor resultCursor) {
        applyCursor(resultCursor);
    }
}
