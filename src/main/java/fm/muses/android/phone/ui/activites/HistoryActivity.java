/*
 * Lists stored music records from the shared MusicDataManager and reacts to each tap by the
 * record's download state: it starts recognition, deletes the record, opens its detail page after
 * marking it read, or only logs. onCreate registers this screen's listeners with the
 * RecognizeManager and MusicDataManager singletons and starts loading all music. onDestroy removes
 * those listeners again. Changes such as deletes and read marks are followed by postRefresh, which
 * runs HistoryRefreshTask one second later.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicChangeListener;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicListAdapter;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicLoadListener;
import fm.muses.android.phone.ui.activites.downloadsearch.RecognizeListener;
import fm.muses.android.phone.ui.activites.downloadsearch.RecognizeManager;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.HistoryItemView;
import fm.muses.android.phone.ui.views.KeyRecognitionView;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

import java.util.List;

public class HistoryActivity extends StatisticsActivity implements AdapterView.OnItemClickListener {

    static final String TAG = HistoryActivity.class.getSimpleName();
    ListView listView;
    KeyRecognitionView recognitionView;
    RecognizeManager recognizeManager;
    private BottomBar bottomBar;
    private View emptyView;
    private ProgressBar loadingBar;
    private RecognizeListener recognizeListener = new HistoryAutoRecogListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);
    private MusicLoadListener musicLoadListener = new HistoryLoadCallback(this);
    private MusicChangeListener musicChangeListener = new HistoryMusicListener(this);

    /**
     * State 0 shows only the loading bar, 1 only the list and 2 only the empty view; any other
     * value leaves visibility unchanged.
     */
    void showState(int state) {
        if (state == 0) {
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (state == 2) {
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (state == 1) {
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(itemLongClickListener);
        emptyView = findViewById(R.id.result);
        // With an empty view set, ListView itself swaps between the list and this view as the
        // adapter gains or loses items.
        listView.setEmptyView(emptyView);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        recognitionView = (KeyRecognitionView) findViewById(R.id.recognition);
        // The recognition view starts hidden, even though its click listener is attached here.
        recognitionView.setVisibility(View.GONE);
        recognitionView.setOnClickListener(new HistoryRecogniseClickListener(this));

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
    }

    final void syncHistory() {
        // Offline, only a toast is shown and nothing is changed.
        if (!NetworkUtils.isAnyNetworkConnected(this)) {
            Toast.makeText(this, getText(R.string.history_network_error), Toast.LENGTH_LONG)
                    .show();
        } else {
            List<Music> list = MusicDataManager.getInstance().getFinishedList();
            // Every finished item is marked stopped before the whole list is passed to
            // recognition; a null or empty list does nothing.
            if (list != null && list.size() > 0) {
                MusicDataManager.getInstance().setStatusStoppedAll(list);
                recognizeManager.recognizeAll(list);
            }
        }
    }

    final void postRefresh() {
        // refresh after a one second delay
        Handler handler = new Handler();
        // The no-argument Handler posts to the calling thread's looper. Each call queues its own
        // refresh one second later, so several quick calls run several refreshes.
        handler.postDelayed(new HistoryRefreshTask(this), 1000);
    }

    protected MusicListAdapter getHistoryAdapter() {
        // Returns null until an adapter has been set on the list; the cast assumes the adapter is
        // a MusicListAdapter.
        return (MusicListAdapter) listView.getAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recognizeManager = RecognizeManager.getInstance();
        // The listener is installed on the shared manager before the views are bound, and cleared
        // again in onDestroy.
        recognizeManager.setListener(recognizeListener);

        bindViews();

        // Loading starts before the change listener is added; both registrations are removed in
        // onDestroy.
        MusicDataManager.getInstance().loadAllMusic(musicLoadListener);
        MusicDataManager.getInstance().addListener(musicChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Records how many items the manager reports as downloading, under the unread label, as
        // the page closes.
        TrackerFacade.trackEvent("history page", "unread", String.valueOf(MusicDataManager.getInstance()
                .getDownloadingCount()), 1);

        MusicDataManager.getInstance().removeLoadCallback(musicLoadListener);
        MusicDataManager.getInstance().removeListener(musicChangeListener);
        // Null replaces this screen's listener on the shared manager.
        recognizeManager.setListener(null);
        // The base teardown runs last, after every registration is undone.
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MusicListAdapter adapter = getHistoryAdapter();
        Music item = (Music) adapter.getItem(position);
        // Branches on the stored download state; values outside 0 to 4 fall through with no
        // action.
        switch (item.getDownloadState()) {
            case 0:
                // recognise
                if (!NetworkUtils.isAnyNetworkConnected(this)) {
                    Toast.makeText(this, getText(R.string.history_network_error), Toast.LENGTH_LONG).show();
                } else {
                    recognizeManager.recognize(item);
                    TrackerFacade.trackEvent("history", "clickedbtn", "offline_saved", 1);
                }
                break;
            case 1:
                // delete
                MusicDao.getInstance().deleteMusic(item);
                adapter.remove(item);
                postRefresh();
                TrackerFacade.trackEvent("history", "clickedbtn", "offline_save_fail", 1);
                break;
            case 2:
            case 3:
                // Only the first open of an item that is not yet available changes it: the row's
                // unread mark is hidden, the item is flagged available and the read flag is
                // stored. The detail page opens in both cases.
                if (!item.isAvailable()) {
                    // Casting the row to HistoryItemView relies on the adapter producing rows of
                    // that type.
                    HistoryItemView viewHolder = (HistoryItemView) view;
                    viewHolder.hideUnRead();
                    item.setAvailable(true);
                    // update read
                    MusicDao.getInstance().updateIsRead(item, true);
                    postRefresh();
                }
                TrackerFacade.trackEvent("musicinfo", "frequency", "from_history_page", 1);
                MusicDetailActivity.start(this, item.getId());
                break;
            case 4:
                // is identifying
                Logger.verbose(TAG, String.format("Feature data id:%d is recognising", item.getId()));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen both queues a delayed refresh and redraws the current adapter
        // data at once; the null check covers the case where no adapter has been set yet.
        postRefresh();
        MusicListAdapter adapter = getHistoryAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
