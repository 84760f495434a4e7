/*
 * Drives the lyric screen while its lyric file loads. At the start it shows the load view and
 * progress bar with loading text. At the end it hides the progress bar and passes the file's text
 * and the success flag to the activity.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.R;

import java.io.File;

import fm.muses.android.phone.task.FileLoadCallback;
import fm.muses.android.phone.util.FileUtils;
import fm.muses.android.phone.util.Logger;

class LyricFileListener implements FileLoadCallback {
    final LyricActivity activity;

    LyricFileListener(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileStarted(String url, File target) {
        Logger.verbose(LyricActivity.TAG, "load lyric onBegin");

        this.activity.lrcLoadView.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.VISIBLE);

        this.activity.lrcLoadingText.setText(this.activity.getText(R.string.loading_lrc));
    }

    @Override
    public void onFileLoaded(String url, File target, boolean success) {
        this.activity.progressBar.setVisibility(View.GONE);
        Logger.verbose(LyricActivity.TAG, "load lyric success" + success);

        // The file is read even when success is false, so showLyricText receives both the text and
        // the flag.
        this.activity.showLyricText(FileUtils.readText(target), success);
    }
}
