/*
 * Handles a tap on the recognition bar. It asks the activity to sync history, switches the bar to
 * its recognizing look with the finished count from MusicDataManager, and tracks the tap.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;

class HistoryRecogniseClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    HistoryRecogniseClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.syncHistory();
        this.activity.recognitionView.showRecognizing();

        // The count fills the recognising_music string, so 3 finished songs give that text with 3.
        int num = MusicDataManager.getInstance().getFinishedCount();
        this.activity.recognitionView.setText(this.activity.getString(R.string.recognising_music, num));

        TrackerFacade.trackEvent("history page", "click_recogall_bar", "", 1);
    }
}
