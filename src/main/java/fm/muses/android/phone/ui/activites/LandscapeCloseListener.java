/*
 * Closes the landscape lyric screen by finishing the activity when its close view is tapped.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

class LandscapeCloseListener implements View.OnClickListener {
    final LandscapeLyricActivity activity;

    LandscapeCloseListener(LandscapeLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
