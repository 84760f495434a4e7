package fm.muses.android.phone.tracking;

import fm.muses.android.phone.task.async.MessageHandler;

class GoogleEventHandler implements MessageHandler {
    private static final boolean assertionsDisabled = !TrackerFacade.class.desiredAssertionStatus();

    final GoogleTrackerInitTask task;

    GoogleEventHandler(GoogleTrackerInitTask googletrackerinittask) {
        task = googletrackerinittask;
    }

    @Override
    public void onMessage(String s, Object obj) {
        TrackEvent trackevent = (TrackEvent)obj;
        if(!assertionsDisabled && trackevent == null) {
            throw new AssertionError();
        }
        try {
            task.owner.analytics.trackEvent(trackevent.category, trackevent.action, trackevent.label, trackevent.value);
        }catch(Exception ex){
            // ignored; the event is still recorded below
        }
        // Every event is also stored for the own backend under type "conch", whether or not the
        // Google call succeeded.
        TrackerHelper.trackEvent(trackevent.category, trackevent.action, trackevent.label, trackevent.value);
    }
}
