/*
 * Watches screen rotation on the music detail screen and opens the landscape lyric view when the
 * device turns away from upright.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.view.Surface;

import fm.muses.android.phone.ui.views.ModeSwitchView;

class MusicDetailModeView extends ModeSwitchView {
    final MusicDetailActivity activity;

    MusicDetailModeView(MusicDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onRotationChanged(int rotation) {
        // lastRotation acts as a latch. If the last value is 0 and the device turns to 90, lyrics
        // open. If the last value is 90 and it turns to 270, lyrics stay closed and the latch
        // resets to 0. Values other than the four constants are ignored.
        switch (rotation) {
            case Surface.ROTATION_0:
                activity.lastRotation = Surface.ROTATION_0;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                // turning to one of rotations 90-270 while one of them is already the last one resets to 0
                if (activity.lastRotation != Surface.ROTATION_90
                        && activity.lastRotation != Surface.ROTATION_180
                        && activity.lastRotation != Surface.ROTATION_270) {
                    activity.openLandscapeLyric(rotation);
                } else {
                    activity.lastRotation = Surface.ROTATION_0;
                }
                break;
        }
    }
}
