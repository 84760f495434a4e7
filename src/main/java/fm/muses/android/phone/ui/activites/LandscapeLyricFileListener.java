/*
 * Handles a lyric file load for the landscape screen. It shows the loading state when the load
 * starts. When it ends, it reads the target file as text and hands it to the activity to load, or
 * shows the no-lyric state.
 */
package fm.muses.android.phone.ui.activites;

import android.text.TextUtils;

import java.io.File;

import fm.muses.android.phone.task.FileLoadCallback;
import fm.muses.android.phone.util.FileUtils;
import fm.muses.android.phone.util.Logger;

class LandscapeLyricFileListener implements FileLoadCallback {
    final LandscapeLyricActivity activity;

    LandscapeLyricFileListener(LandscapeLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileStarted(String url, File target) {
        Logger.verbose(LandscapeLyricActivity.TAG, "load lyric onBegin");
        this.activity.showLoadingLyric();
    }

    @Override
    public void onFileLoaded(String url, File target, boolean success) {
        // A failed load and a successful one whose file reads as null or empty text both end in
        // showNoLyric.
        if (success) {
            String lrc = FileUtils.readText(target);
            if (TextUtils.isEmpty(lrc))
                this.activity.showNoLyric();
            else
                this.activity.loadLyric(lrc);
        } else {
            this.activity.showNoLyric();
        }
    }
}
