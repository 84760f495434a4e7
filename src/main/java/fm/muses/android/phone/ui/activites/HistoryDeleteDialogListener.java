package fm.muses.android.phone.ui.activites;

import android.content.DialogInterface;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;

class HistoryDeleteDialogListener implements DialogInterface.OnClickListener {
    final Music music;
    final HistoryItemLongClickListener parent;

    HistoryDeleteDialogListener(HistoryItemLongClickListener parent, Music music) {
        this.parent = parent;
        this.music = music;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button deletes. Queued and downloading items get different
        // tracking labels, and other items get none.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (this.music.isQueued())
                TrackerFacade.trackEvent("history page", "del_offline_song", "", 1);
            else if (this.music.isDownloading()) {
                TrackerFacade.trackEvent("history page", "del_suc_song", "", 1);
            }
            // The item is removed from the database, MusicDataManager and Downloads in
            // turn, and then a refresh is posted.
            MusicDao.getInstance().deleteMusic(this.music);
            MusicDataManager.getInstance().removeMusic(this.music);
            Downloads.getInstance().deleteDownloads(new long[]{this.music.getDownloadId()});
            this.parent.activity.postRefresh();
        }
    }
}
