/*
 * Click handler that records recognition as finished through the activity's static marker, then
 * closes the activity.
 */
package fm.muses.android.phone.ui.views.animation;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final RecognitionActivity activity;

    FinishClickListener(RecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecognitionActivity.markRecognizeFinished();
        activity.finish();
    }
}
