/*
 * Puts the loaded cover into the lyric screen's cover view. Nothing happens when loading starts.
 */
package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;

import fm.muses.android.phone.task.BitmapLoadListener;

class LyricImageListener implements BitmapLoadListener {
    final LyricActivity activity;

    LyricImageListener(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(String url) {
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // A null bitmap keeps whatever image the view already has.
        if (bitmap != null)
            this.activity.coverView.setImageBitmap(bitmap);
    }
}
