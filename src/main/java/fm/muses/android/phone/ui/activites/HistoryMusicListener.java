/*
 * Keeps the history list in step with music data changes by telling the activity's adapter its
 * data changed. When a replaced or deleted song is downloading, that item is first updated in the
 * adapter.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicChangeListener;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicListAdapter;

class HistoryMusicListener implements MusicChangeListener {
    final HistoryActivity activity;

    HistoryMusicListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        this.activity.getHistoryAdapter().notifyDataSetChanged();
    }

    @Override
    public void onMusicAdded(Music music) {
        this.activity.getHistoryAdapter().notifyDataSetChanged();
    }

    @Override
    public void onMusicReplaced(Music oldMusic, Music newMusic) {
        MusicListAdapter adapter = this.activity.getHistoryAdapter();
        // Only a non-null new song that is downloading is written into the adapter, and the old
        // song is not used. The final notify runs in every case.
        if ((newMusic != null) && (newMusic.isDownloading())) {
            adapter.updateItem(newMusic);
            adapter.notifyDataSetChanged();
        }
        this.activity.getHistoryAdapter().notifyDataSetChanged();
    }

    @Override
    public void onMusicDeleted(Music music) {
        MusicListAdapter adapter = this.activity.getHistoryAdapter();
        if ((music != null) && (music.isDownloading())) {
            adapter.updateItem(music);
            adapter.notifyDataSetChanged();
        }
        this.activity.getHistoryAdapter().notifyDataSetChanged();
    }

    /**
     * Status changes leave the list untouched.
     */
    @Override
    public void onMusicStatusChanged(Music music) {
    }
}
