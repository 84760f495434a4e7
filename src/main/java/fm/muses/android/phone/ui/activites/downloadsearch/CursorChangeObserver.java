/*
 * Content observer that refreshes the owning controller's cursor and then its displayed state
 * whenever the watched content changes.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.database.ContentObserver;
import android.os.Handler;

class CursorChangeObserver extends ContentObserver {

    final MusicDownloadController owner;

    public CursorChangeObserver(MusicDownloadController musicDownloadController) {
        // The Handler binds to the constructing thread's looper, so onChange, and with it the
        // controller update, is delivered on that thread.
        super(new Handler());
        this.owner = musicDownloadController;
    }

    @Override
    public void onChange(boolean selfChanged) {
        super.onChange(selfChanged);
        // The requery runs first so that updateFromCursor reads fresh rows. With no cursor, the
        // update still runs.
        if (owner.cursor != null) {
            owner.cursor.requery();
        }
        owner.updateFromCursor(false);
    }

}
