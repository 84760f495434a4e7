/*
 * Receives page events from the ScrollableView and hands each shown page, as its FrameLayout, to
 * one of the ScrollableActivity's page callbacks, which do nothing until a subclass overrides
 * them; touch release is ignored.
 */
package fm.muses.android.phone.ui.activites.base;

import android.widget.FrameLayout;

import fm.muses.android.phone.ui.views.scroll.PageEventObserver;

class PageEventBridge implements PageEventObserver {
    final ScrollableActivity activity;

    PageEventBridge(ScrollableActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onMiddlePageShown(FrameLayout page) {
        activity.onRightPageShown(page);
    }

    @Override
    public void onLeftPageShown(FrameLayout page) {
        activity.onPageChanged(page);
    }

    @Override
    public void onTouchReleased() {
    }

    @Override
    public void onRightPageShown(FrameLayout page) {
        activity.onLeftPageShown(page);
    }

}
