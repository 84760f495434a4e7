/*
 * Builds the finished-downloads page. The cursor and its adapter are field initialisers, which run
 * after the superclass constructor and before the constructor body, so the adapter exists when the
 * list is bound. The cursor stays open for the page's life and is closed only by release.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.Activity;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;
import fm.muses.android.phone.util.Logger;

/**
 * Lists finished downloads from a Downloads cursor. Tapping a row opens details or a reminder, and
 * long-pressing offers cancellation.
 */
public class DownloadedListPage extends BaseDownloadPage implements
    View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

  private Cursor cursor = Downloads.getInstance().getCursor();
  private DownloadFinishedAdapter adapter = new DownloadFinishedAdapter(activity, cursor);

  public DownloadedListPage(Activity activity) {
    super(activity, View.inflate(activity, R.layout.download_list, null));
    ListView listView = view.findViewById(android.R.id.list);
    // The empty view takes the list's place while the adapter has no rows.
    listView.setEmptyView(view.findViewById(R.id.empty));
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnCreateContextMenuListener(this);
  }

  @Override
  public int getItemCount() {
    return adapter.getCount();
  }

  @Override
  public void release() {
    // Guarded so that release can be called more than once, or after the cursor was closed
    // elsewhere.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    // The cast holds because this listener is registered on the list view above; the row's adapter
    // id is handed to CancelDownloadListener as the download id.
    int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
    long id = adapter.getItemId(position);
    CancelDownloadListener listener = new CancelDownloadListener(this, id);
    com.android.alertdialog.AlertDialogs.createConfirmDialog(activity, listener).show();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The row id is looked up as a download id: a known local track opens its detail screen, a
    // known missing one shows a reminder, and an unknown id is only logged.
    Music music = MusicDataManager.getInstance().findByDownloadId(id);
    if (music != null) {
      if (music.isLocallyAvailable()) {
        MusicDetailActivity.start(activity, music.getId());
        TrackerFacade.trackEvent("musicinfo", "clickedbtn", "from_dldmanage_page", 1);
      } else {
        new DownloadRemindDialog(activity, id).show();
      }
    } else {
      Logger.error(logTag, "onItemClick, downloadId:" + id + " can't found in history");
    }
  }

  static final String logTag = DownloadedListPage.class.getSimpleName();
}
