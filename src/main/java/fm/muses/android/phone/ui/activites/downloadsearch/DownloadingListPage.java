/*
 * Builds the download list from a filtered query and shares that query with CursorReloadTask, so
 * reloads keep the same filter and order. Row taps go to MusicDataManager, and long presses lead
 * to a delete confirmation.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.Activity;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.alertdialog.AlertDialogs;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadQuery;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;

/**
 * Page that lists unfinished downloads in a cursor-backed list. Tapping a row opens music details,
 * and a long press asks to delete it.
 */
public class DownloadingListPage extends BaseDownloadPage implements AdapterView.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

    /**
     * Log tag also used by DownloadCursorAdapter.
     */
    static final String TAG = DownloadingListPage.class.getSimpleName();

    private DownloadCursorAdapter adapter;
    private Cursor cursor;

    public DownloadingListPage(Activity activity) {
        super(activity, View.inflate(activity, R.layout.download_list, null));
        // initColumns runs on this first cursor before the adapter exists, so it happens before
        // any row is bound.
        cursor = queryDownloads();
        DownloadInfo.initColumns(cursor);
        adapter = new DownloadCursorAdapter(activity, cursor);

        ListView list = view.findViewById(android.R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnCreateContextMenuListener(this);
    }

    /**
     * Shared with CursorReloadTask, so a reload keeps the same order on _id and the same status
     * filter value, 23.
     */
    static Cursor queryDownloads() {
        DownloadQuery q = new DownloadQuery();
        q.orderBy("_id", 2);
        q.filterByStatus(23);
        return Downloads.getInstance().query(q);
    }

    @Override
    public int getItemCount() {
        // Counts the rows of the adapter's current cursor, which may be a reloaded one rather than
        // the one opened here.
        return adapter.getCount();
    }

    @Override
    public void release() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // The adapter's current cursor, a reloaded one or this first one, is closed with it.
        adapter.changeCursor(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // No menu items are added: the long press only opens the confirmation dialog. The adapter
        // maps the row position to the cursor's _id column, which is the download id.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        int position = adapterContextMenuInfo.position;
        long downloadId = adapter.getItemId(position);
        DeleteItemClickListener listener = new DeleteItemClickListener(this, downloadId);
        AlertDialogs.createConfirmDialog(activity, listener)
                .show();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long downloadId) {
        // The list passes the row's _id as the item id. A row with no matching music item does
        // nothing, including any tap before MusicDataManager has loaded, since findByDownloadId
        // then returns null.
        Music music = MusicDataManager.getInstance().findByDownloadId(downloadId);
        if (music != null) {
            MusicDetailActivity.start(activity, music.getId());
            TrackerFacade.trackEvent("musicinfo", "clickedbtn", "from_dldmanage_page", 1);
        }
    }
}
