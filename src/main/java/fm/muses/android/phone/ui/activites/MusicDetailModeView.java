package fm.muses.android.phone.ui.activites;

import android.content.Context;

import fm.muses.android.phone.ui.views.ModeSwitchView;

class MusicDetailModeView extends ModeSwitchView {
    final MusicDetailActivity activity;

    MusicDetailModeView(MusicDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onRotationChanged(int rotation) {
        switch (rotation) {
            case 0:
                activity.lastRotation = 0;
                break;
            case 1:
            case 2:
            case 3:
                // turning to one of rotations 1-3 while one of them is already the last one resets to 0
                if (activity.lastRotation != 1
                        && activity.lastRotation != 2
                        && activity.lastRotation != 3) {
                    activity.openLandscapeLyric(rotation);
                } else {
                    activity.lastRotation = 0;
                }
                break;
        }
    }
}
