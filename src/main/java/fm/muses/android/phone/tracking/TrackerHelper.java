/*
 * Static shortcuts that send events as conch records through TrackerManager and device records
 * through TrackSession.
 */
package fm.muses.android.phone.tracking;

public class TrackerHelper {
    public static void trackEvent(String category, String action, String label, int value) {
        // Defaults to Normal priority.
        trackEvent(category, action, label, value, TrackPriority.Normal);
    }

    public static void trackEvent(String category, String action, String label, int value, TrackPriority priority) {
        TrackerManager manager = TrackerManager.getInstance();
        // Type conch maps to the track/pvs.gif upload path.
        manager.trackEvent(category, action, label, value, "conch", priority);
    }

    public static void trackDevice(String guid, boolean isNewUser) {
        TrackSession session = TrackSession.getInstance();
        session.trackDevice(guid, isNewUser);
    }
}
