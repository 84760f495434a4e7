package fm.muses.android.phone.ui.views.scroll;

import android.widget.FrameLayout;

/**
 * Each method is called only when the page has no children. ScrollableView ignores the returned
 * boolean.
 */
public interface PageProvider {
    /**
     * Fills the empty left page with its content.
     */
    boolean fillLeftPage(FrameLayout page);

    boolean fillRightPage(FrameLayout page);
}
