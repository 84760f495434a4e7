/*
 * The offline variant of SavingRecognitionState, with type 4; its view update logs an offline
 * event, runs the shared network-error display and then switches to the offline page.
 */
package fm.muses.android.phone.network.state;

import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

public class OfflineRecognitionState extends SavingRecognitionState {

    public OfflineRecognitionState() {
        super(RecognitionState.STATUS_NETWORK_OFFLINE);
    }

    @Override
    public void updateView(RecognitionActivity view) {
        TrackerFacade.trackEvent("recognise result", "recog_offline", "", 1);
        super.updateView(view);
        view.setOfflinePage();
    }
}
