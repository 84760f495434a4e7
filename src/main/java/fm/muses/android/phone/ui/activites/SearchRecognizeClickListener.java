/*
 * Recognition button: it stops current playback first, then launches the recognition screen from
 * the search activity.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

class SearchRecognizeClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchRecognizeClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.stopPlayback();
        RecognitionActivity.launch(this.activity);
    }
}
