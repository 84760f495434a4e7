/*
 * Entry point for app tracking. init sets up the internal tracker with a base URL and a 180-second
 * interval, then starts the Google Analytics tracker. trackEvent posts each event to a shared
 * MessageCenter. There, GoogleEventHandler, once the Google tracker's init task has registered it,
 * forwards the event to both trackers.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;

import fm.muses.android.phone.task.async.MessageCenter;

public class TrackerFacade {
    private static MessageCenter dispatcher = null;

    public static void init(Context context) {
        TrackerManager.init(context, "https://service.example/", 180);
        GoogleTracker.init(context);
    }

    public static void trackEvent(String category, String action, String label, int value) {
        MessageCenter dispatcher = getDispatcher();
        TrackEvent event = new TrackEvent(category, action, label, value);
        dispatcher.post("msg.track.google_tracker.track_event", event);
    }

    public static boolean dispatchPending() {
        return GoogleTracker.dispatchEvents();
    }

    /**
     * Created lazily under the class lock so that every caller shares one dispatcher.
     */
    synchronized static MessageCenter getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new MessageCenter(TrackerFacade.class.getSimpleName(), 10);
        }

        return dispatcher;
    }
}
