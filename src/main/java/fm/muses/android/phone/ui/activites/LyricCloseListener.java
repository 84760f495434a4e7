/*
 * Closes the lyric screen by finishing the activity when its close view is tapped.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

class LyricCloseListener implements View.OnClickListener {
    final LyricActivity activity;

    LyricCloseListener(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
