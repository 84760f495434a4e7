/*
 * Dispatches messages for the lyric screen. A what of 1 schedules a lyric update, and a what of 3
 * finishes the activity only while its mode is 1 or 2.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Handler;
import android.os.Message;

class LyricHandler extends Handler {
    final LyricActivity activity;

    LyricHandler(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.scheduleLyricUpdate();
                break;
            case 3:
                // In any other mode, message 3 is ignored.
                if ((activity.mode == 2) || (activity.mode == 1)) {
                    activity.finish();
                }
                break;
        }
    }
}
