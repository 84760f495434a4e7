/*
 * Sets how the history screen's recognition bar looks, based on connectivity, the finished count
 * in MusicDataManager and the state of the activity's recognizeManager. When offline or with no
 * finished songs, the bar is hidden. Otherwise it shows either the recognizing text or the
 * unrecognized count with the idle key.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.util.NetworkUtils;

class HistoryRefreshTask implements Runnable {
    final HistoryActivity activity;

    HistoryRefreshTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetworkUtils.isAnyNetworkConnected(this.activity)) {
            int num = MusicDataManager.getInstance().getFinishedCount();
            // For example, 2 finished songs with the manager pending and busy show the
            // recognising_music text with 2. If either check fails, the unrecognized_msg text with
            // 2 is shown.
            if (num > 0) {
                // The recognizing text shows only when the manager is both started and running.
                // Otherwise the bar shows the count as unrecognized.
                if ((this.activity.recognizeManager.isPending()) && (this.activity.recognizeManager.isBusy())) {
                    this.activity.recognitionView.setText(this.activity.getString(R.string.recognising_music, num));
                    this.activity.recognitionView.showRecognizing();
                } else {
                    this.activity.recognitionView.setText(this.activity.getString(R.string.unnrecognized_msg, num));
                    this.activity.recognitionView.showKeyIdle();
                    return;
                }
            } else {
            	this.activity.recognitionView.setVisibility(View.GONE);
            }
        } else {
            this.activity.recognitionView.setVisibility(View.GONE);
        }
    }
}
