/*
 * Keeps the landscape lyric screen aligned with the device rotation reported to this
 * ModeSwitchView subclass. Turning back to rotation 0 finishes the activity, and the other
 * rotations request a fixed landscape orientation.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Surface;

import fm.muses.android.phone.ui.views.ModeSwitchView;
import fm.muses.android.phone.util.Logger;

class LandscapeRotationView extends ModeSwitchView {
    final LandscapeLyricActivity activity;

    LandscapeRotationView(LandscapeLyricActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onRotationChanged(int rotation) {
        Logger.debug(LandscapeLyricActivity.TAG, "rotation =" + rotation);
        // Rotation 0 leaves the screen. 90 and 180 pin landscape, and 270 uses reverse landscape
        // where available.
        switch (rotation) {
            case Surface.ROTATION_0:
                this.activity.finish();
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_180:
                // Rotation 180 is grouped with 90, so it also requests normal landscape.
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // On API 8 and below, 270 gets the same request as 90.
            case Surface.ROTATION_270:
                // Reverse landscape is not available up to API 8
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }
}
