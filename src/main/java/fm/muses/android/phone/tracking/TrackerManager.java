/*
 * Owns the tracking TaskQueue and sets up TrackSession with it. init creates the single instance,
 * and getInstance throws until that has happened. trackEvent forwards to the session and flush
 * stops it.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;

public class TrackerManager {
    private static TrackerManager instance;
    private TaskQueue queue;

    private TrackerManager(Context context, String baseUrl, int intervalSeconds) {
        // The worker waits 5000 ms before taking its first task.
        queue = new TaskQueue(5000);
        // The same queue serves the session's monitor for both inserts and flushes.
        TrackSession.init(context, baseUrl, intervalSeconds, queue);
        queue.start();
    }

    public static TrackerManager getInstance() {
        if(instance == null)
            throw new IllegalStateException("Instance should be initialzed first");
        else
            return instance;
    }

    public static void init(Context context, String baseUrl, int intervalSeconds) {
        if(instance == null)
            instance = new TrackerManager(context, baseUrl, intervalSeconds);
    }

    /**
     * priority is not used, and the value is passed on as its decimal string.
     */
    public void trackEvent(String category, String action, String label, int value, String type, TrackPriority priority) {
        TrackSession session = TrackSession.getInstance();
        session.trackEvent(category, action, label, String.valueOf(value), type);
    }

    public void flush() {
        // Checking isReady first keeps flush from loading device info and starting the monitor
        // through getInstance.
        if(TrackSession.isReady())
            TrackSession.getInstance().flush();
    }
}
