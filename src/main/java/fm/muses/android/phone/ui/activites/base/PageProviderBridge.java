/*
 * Adapts the ScrollableView's page-provider interface to a ScrollableActivity: each fill request
 * is logged at verbose level under the activity's tag and forwarded to the matching abstract
 * request method, whose boolean result goes straight back to the view.
 */
package fm.muses.android.phone.ui.activites.base;

import android.widget.FrameLayout;

import fm.muses.android.phone.ui.views.scroll.PageProvider;
import fm.muses.android.phone.util.Logger;

class PageProviderBridge implements PageProvider {
    final ScrollableActivity activity;

    PageProviderBridge(ScrollableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean fillLeftPage(FrameLayout page) {
        Logger.verbose(ScrollableActivity.logTag, "ScrollableView.PageProvider.requestLeftPage");
        return activity.requestLeftPage(page);
    }

    @Override
    public boolean fillRightPage(FrameLayout page) {
        Logger.verbose(ScrollableActivity.logTag, "ScrollableView.PageProvider.requestRightPage");
        return activity.requestRightPage(page);
    }
}
