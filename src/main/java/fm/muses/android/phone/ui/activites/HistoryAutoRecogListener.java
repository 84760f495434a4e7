/*
 * Receives callbacks from an automatic recognition run on the history screen. Progress with at
 * least one success shows a long toast with the count and tracks an event. Each song about to be
 * recognized is marked stopped in MusicDataManager, and each result is saved to history before a
 * list refresh is posted.
 */
package fm.muses.android.phone.ui.activites;

import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.RecognizeListener;

class HistoryAutoRecogListener implements RecognizeListener {
    final HistoryActivity activity;

    HistoryAutoRecogListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int success, int total) {
        // When there are zero successes, nothing is shown or tracked.
        if (success > 0) {
            Toast.makeText(this.activity, this.activity.getString(R.string.recognition_success, success), Toast.LENGTH_LONG).show();
            TrackerFacade.trackEvent("history", "Autorecogbar", "", 1);
        }
    }

    @Override
    public void onRecognizing(Music music) {
        MusicDataManager.getInstance().setStatusStopped(music);
    }

    @Override
    public void onRecognized(Music music, RecognitionState state) {
        state.saveHistory(music);
        this.activity.postRefresh();
    }
}
