package fm.muses.android.phone.ui.views.scroll;

/**
 * The main motion of a series of touch events
 */
public enum ScrollDirection {
    /** direction not yet determined */
    UNKNOWN,
    /** vertical drag */
    VIRTICAL_SCROLL,
    /** horizontal drag */
    HORIZONTAL_SCROLL,
}
