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
    public void onRotationChanged(int mode) {
        switch (mode) {
            case 0:
                activity.lyricCollapsedHeight = 0;
                break;
            case 1:
            case 2:
            case 3:
                // selecting one of modes 1-3 while one of them is already active resets to 0
                if (activity.lyricCollapsedHeight != 1
                        && activity.lyricCollapsedHeight != 2
                        && activity.lyricCollapsedHeight != 3) {
                    activity.openLandscapeLyric(mode);
                } else {
                    activity.lyricCollapsedHeight = 0;
                }
                break;
        }
    }
}
