/*
 * Horizontal fling outcome: none, or a fling left or right.
 */
package fm.muses.android.phone.ui.views.scroll;

public enum FlingDirection {
    NONE, LEFT, RIGHT
}
