/*
 * On click, stops recognition with code 10, schedules a quick recognition and sends a tracking
 * event; the two profile logs bracket the stop and the scheduling. Code 10 differs from the 11
 * passed when a phone call interrupts.
 */
package fm.muses.android.phone.ui.views.animation;

import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.PrerecordTask;
import fm.muses.android.phone.util.Logger;

class StopClickListener implements View.OnClickListener {

    final RecognitionActivity activity;

    StopClickListener(RecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.profile(RecognitionActivity.TAG, "OnClick Stop start");
        activity.stopRecognizing(10);
        PrerecordTask.scheduleQuickRecognition();
        Logger.profile(RecognitionActivity.TAG, "OnClick Stop end");
        TrackerFacade.trackEvent("recognise result",
                "recog_stop",
                "", 1);
    }
}
