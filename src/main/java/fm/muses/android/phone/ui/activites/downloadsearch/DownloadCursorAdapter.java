/*
 * Maps a cursor of downloads to list rows. Each row is a DownloadingItemView, filled from a
 * DownloadInfo built on the cursor's current row. Any content change starts a background reload
 * that replaces the cursor.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;

public class DownloadCursorAdapter extends CursorAdapter {

    final Context context;

    Cursor cursor;

    public DownloadCursorAdapter(Context context, Cursor cursor) {
        // Passing false registers a content observer without auto-requery, so a change reaches
        // onContentChanged, which reloads asynchronously.
        super(context, cursor, false);
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DownloadingItemView v = (DownloadingItemView) view;
        // A fresh DownloadInfo is built on every bind, so a recycled row view always shows the
        // data of the row it is now bound to.
        DownloadInfo info = new DownloadInfo(cursor);
        info.updateView(v);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return new DownloadingItemView(this.context);
    }

    @Override
    protected void onContentChanged() {
        Logger.debug(DownloadingListPage.TAG, "DownloadingFrame:onContentChanged");
        new CursorReloadTask(this).execute();
    }
}
