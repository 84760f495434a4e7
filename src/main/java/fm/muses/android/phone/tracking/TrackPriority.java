/*
 * Priority levels passed through TrackerHelper to TrackerManager.trackEvent, which does not use
 * the value.
 */
package fm.muses.android.phone.tracking;

public enum TrackPriority {
    Critical, Normal;
}
