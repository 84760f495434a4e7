/*
 * Switches the history screen between states around a music list load. It shows state 0 when the
 * load starts, then state 1 with a new MusicListAdapter over the result, followed by a posted
 * refresh.
 */
package fm.muses.android.phone.ui.activites;

import java.util.List;

import fm.muses.android.phone.ui.activites.downloadsearch.MusicListAdapter;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicLoadListener;
import fm.muses.android.phone.util.Logger;

class HistoryLoadCallback implements MusicLoadListener {
    final HistoryActivity activity;

    HistoryLoadCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        this.activity.showState(0);
    }

    @Override
    public void onMusicListLoaded(List data) {
        Logger.debug(HistoryActivity.TAG, "load music result size =" + data.size());
        this.activity.showState(1);
        // Each load builds a new adapter rather than updating the existing one.
        this.activity.listView.setAdapter(new MusicListAdapter(this.activity, data));
        this.activity.postRefresh();
    }
}
