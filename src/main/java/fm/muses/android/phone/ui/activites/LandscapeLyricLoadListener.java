/*
 * Loads the song cover for the landscape lyric screen, showing the default cover when loading
 * starts.
 */
package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;

import fm.muses.android.phone.task.BitmapLoadListener;

class LandscapeLyricLoadListener implements BitmapLoadListener {
    final LandscapeLyricActivity activity;

    LandscapeLyricLoadListener(LandscapeLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(String url) {
        this.activity.showDefaultCover();
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // A null bitmap leaves the default cover in place.
        if (bitmap != null)
            this.activity.coverView.setImageBitmap(bitmap);
    }
}
