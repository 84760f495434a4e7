/*
 * List adapter that shows finished downloads as title and size rows read from a cursor. It tells
 * the hosting downloads screen to refresh its counts whenever the cursor's content changes.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import fm.muses.android.phone.ui.activites.DownloadsActivity;
import fm.muses.android.phone.ui.views.DownloadedItemView;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.SizeFormatter;

class DownloadFinishedAdapter extends CursorAdapter {

    private final int titleColumn;
    private final int sizeColumn;
    private final Context context;

    public DownloadFinishedAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        // Both indexes are taken once from the constructor's cursor, so any later cursor must keep
        // the same column layout.
        titleColumn = cursor.getColumnIndex("title");
        sizeColumn = cursor.getColumnIndex("total_size");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DownloadedItemView finishedView = (DownloadedItemView) view;
        finishedView.setTitle(cursor.getString(titleColumn));
        // The raw total_size value goes to formatMegabytes for the size text.
        finishedView.setSizeText(SizeFormatter.formatMegabytes(cursor.getLong(sizeColumn)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row is a fresh DownloadedItemView, and bindView fills it with the title and size.
        return new DownloadedItemView(context);
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // The context must be a DownloadsActivity, because the cast after this log line throws
        // ClassCastException for any other context.
        Logger.debug(DownloadedListPage.logTag, "DownloadFinishedAdpater:onContentChanged");
        ((DownloadsActivity) context).updateCounts();
    }

}
