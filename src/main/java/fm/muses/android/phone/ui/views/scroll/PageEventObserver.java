/*
 * Callbacks from ScrollableView: one for each page shown, given that page's frame, and one when a
 * touch is released.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.widget.FrameLayout;

public interface PageEventObserver {
    public void onLeftPageShown(FrameLayout page);

    public void onMiddlePageShown(FrameLayout page);

    public void onRightPageShown(FrameLayout page);
    
    public void onTouchReleased();
}
