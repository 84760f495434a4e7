/*
 * Receives track-event messages from the TrackerFacade dispatcher and forwards each TrackEvent
 * both to the Google Analytics tracker and to TrackerHelper.
 */
package fm.muses.android.phone.tracking;

import fm.muses.android.phone.task.async.MessageHandler;

class GoogleEventHandler implements MessageHandler {
    /**
     * Reads the assertion status of TrackerFacade, so the null check below runs only when
     * assertions are enabled for that class.
     */
    private static final boolean assertionsDisabled = !TrackerFacade.class.desiredAssertionStatus();

    final GoogleTrackerInitTask task;

    GoogleEventHandler(GoogleTrackerInitTask task) {
        this.task = task;
    }

    @Override
    public void onMessage(String type, Object content) {
        // The content must be a TrackEvent; anything else fails this cast before either tracker is
        // called.
        TrackEvent event = (TrackEvent)content;
        if(!assertionsDisabled && event == null) {
            throw new AssertionError();
        }
        try {
            task.owner.analytics.trackEvent(event.category, event.action, event.label, event.value);
        }catch(Exception ex){
            // ignored; the event is still recorded below
        }
        TrackerHelper.trackEvent(event.category, event.action, event.label, event.value);
    }
}
