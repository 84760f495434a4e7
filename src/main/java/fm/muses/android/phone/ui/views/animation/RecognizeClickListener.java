/*
 * On click, starts recognition with code 5, starts the progress bar and records a tracking event
 * tagged with the activity's page name.
 */
package fm.muses.android.phone.ui.views.animation;

import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class RecognizeClickListener implements View.OnClickListener {

    final RecognitionActivity activity;

    RecognizeClickListener(RecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRecognizing(5);
        activity.progressBar.startProgress();
        TrackerFacade.trackEvent("recognise button",
                activity.pageName, "", 1);
    }
}
