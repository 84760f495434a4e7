/*
 * Follows the lyric view's parsing. The loading state shows while parsing, then the loading layout
 * is hidden and either the lyrics are synced from 0 or the no-lyric state is shown.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.ui.views.lyric.OnParseListener;

class LandscapeLyricViewListener implements OnParseListener {
    final LandscapeLyricActivity activity;

    LandscapeLyricViewListener(LandscapeLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParseStart() {
        this.activity.showLoadingLyric();
    }

    @Override
    public void onParseFinished(boolean success) {
        this.activity.lyricLoadingLayout.setVisibility(View.GONE);

        if (success) {
            // A successfully parsed song that has similar music is not synced here.
            if (!this.activity.music.hasSimilarMusic())
                this.activity.syncLyric(0L);
        } else
            this.activity.showNoLyric();
    }
}
