/*
 * Dispatches messages for the landscape lyric screen. A what of 1 asks the activity to schedule a
 * sync, a what of 3 finishes it, and other values are ignored.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Handler;
import android.os.Message;

class LandscapeHandler extends Handler {
    final LandscapeLyricActivity activity;

    LandscapeHandler(LandscapeLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.scheduleSync();
                break;
            case 3:
                this.activity.finish();
        }
    }
}
