package fm.muses.android.phone.tracking;

/**
 * The message posted by TrackerFacade and read by GoogleEventHandler.
 */
class TrackEvent {
    final String category;
    final String action;
    final String label;
    final int value;

    TrackEvent(String category, String action, String label, int value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }
}
