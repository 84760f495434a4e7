package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.os.Build;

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
        // Rotation 0 leaves the screen. 1 and 2 pin orientation 0 (landscape), and 3 uses 8
        // (reverse landscape) where available.
        switch (rotation) {
            case 0:
                this.activity.finish();
                break;
            case 1:
            case 2:
                this.activity.setRequestedOrientation(0);
                break;
            case 3:
                // Reverse landscape is not available up to API 8
                if (Build.VERSION.SDK_INT <= 8)
                    this.activity.setRequestedOrientation(0);
                else
                    this.activity.setRequestedOrientation(8);
                break;
        }
    }
}
