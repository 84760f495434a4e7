/*
 * The timeout variant of SavingRecognitionState, with type 3; it logs timeout events around the
 * shared view and history handling and switches to the timeout page.
 */
package fm.muses.android.phone.network.state;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

public class TimeoutRecognitionState extends SavingRecognitionState {

    public TimeoutRecognitionState() {
        super(RecognitionState.STATUS_TIMEOUT);
    }


    @Override
    public void updateView(RecognitionActivity view) {
        TrackerFacade.trackEvent("recognise result", "recog_timeout", "", 1);
        super.updateView(view);
        view.setTimeoutPage();
    }

    @Override
    public void saveHistory(Music music) {
        // The base reset of the history entry runs before the tracking event.
        super.saveHistory(music);
        TrackerFacade.trackEvent("history page", "offline_save_timeout out", "", 1);
    }

}
