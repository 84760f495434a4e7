/*
 * Makes the content of any subclass one page of a paged ScrollableView. onCreate builds the view
 * and wires in three bridge objects, which call back into this activity to fill side pages, report
 * shown pages and decide which swipes to intercept. Each setContentView variant wraps the given
 * content in a fresh FrameLayout, installs it as page 1, makes the ScrollableView the real content
 * view and shows page 1. onCreate must run first, because setContentView and the page methods use
 * scrollView without a null check, so calling them earlier throws a NullPointerException.
 */
package fm.muses.android.phone.ui.activites.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fm.muses.android.phone.ui.views.scroll.PageEventObserver;
import fm.muses.android.phone.ui.views.scroll.PageProvider;
import fm.muses.android.phone.ui.views.scroll.ScrollableView;
import fm.muses.android.phone.ui.views.scroll.TouchInterceptor;
import fm.muses.android.phone.util.Logger;

public abstract class ScrollableActivity extends StatisticsActivity {
    /**
     * TouchInterceptorBridge reads the swipe flags directly, so they stay package-private. A swipe is
     * intercepted only when both the side's swipe flag and its page-enabled flag are true.
     */
    boolean leftSwipeAllowed = true;
    protected boolean leftPageEnabled = true;
    boolean rightSwipeAllowed = true;
    protected boolean rightPageEnabled = true;

    private ScrollableView scrollView;
    /**
     * Kept separately so setScrollable also works before onCreate; onCreate applies the stored
     * value to the new view.
     */
    private boolean scrollable = true;

    /**
     * Package-private so PageProviderBridge can log under the same tag.
     */
    static final String logTag = ScrollableActivity.class.getSimpleName();

    private FrameLayout contentLayout;
    /**
     * The bridges are built with the activity and hold it, so they already exist when onCreate
     * hands them to the view.
     */
    private PageProvider pageProvider = new PageProviderBridge(this);
    private PageEventObserver pageEventObserver = new PageEventBridge(this);
    private TouchInterceptor touchInterceptor = new TouchInterceptorBridge(this);

    protected void disallowLeftSwipe() {
        leftSwipeAllowed = false;
    }

    protected void disallowRightSwipe() {
        rightSwipeAllowed = false;
    }

    protected void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (scrollView != null) {
            scrollView.setScrollable(this.scrollable);
        }
    }

    /**
     * Called through PageProviderBridge when the view needs the left page filled; the boolean goes
     * back to the view unchanged.
     */
    protected abstract boolean requestLeftPage(FrameLayout container);

    protected abstract boolean requestRightPage(FrameLayout container);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.verbose(logTag, "ScrollableActivity.onCreate: create the activity top level scrollable view");
        scrollView = new ScrollableView(this);
        scrollView.setPageProvider(pageProvider);
        scrollView.setScrollable(scrollable);
        scrollView.setPageEventObserver(pageEventObserver);
        scrollView.setTouchInterceptor(touchInterceptor);
    }

    public void setLeftPageShown(boolean shown) {
        scrollView.showPage(0, shown);
    }

    public boolean isOnFirstPage() {
        return scrollView.getCurrentPageIndex() == 0;
    }

    public void setRightPageShown(boolean shown) {
        scrollView.showPage(1, shown);
    }

    @Override
    public void setContentView(int layoutResID) {
        Logger.profile(logTag, "setContentView");
        View content;
        Logger.profile(logTag, "View.inflate");
        // With a null root, the layout's own root parameters are dropped, and the content is sized
        // by the MATCH_PARENT params below instead.
        content = View.inflate(this, layoutResID, null);
        Logger.profile(logTag, "new FrameLayout");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout middlePage = new FrameLayout(this);
        Logger.profile(logTag, "mScrollableView.setPageView");
        scrollView.replacePage(1, middlePage);

        Logger.profile(logTag, "replaceContentView with mScrollableView");

        Logger.profile(logTag, "super.setContentView with mScrollableView");
        super.setContentView(scrollView);

        Logger.profile(logTag, "middlePage.addView");
        middlePage.addView(content, lp);
        // Reassigned on every call, so it always points at the wrapper holding the most recent
        // content.
        contentLayout = middlePage;

        Logger.profile(logTag, "mScrollableView.showMiddlePage");
        scrollView.showPage(1, false);
        Logger.profile(logTag, "setContentView done");
    }

    @Override
    public void setContentView(View view) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout middlePage = new FrameLayout(this);
        scrollView.replacePage(1, middlePage);

        super.setContentView(scrollView);
        middlePage.addView(view, lp);
        contentLayout = middlePage;

        scrollView.showPage(1, false);
    }

    /**
     * Same steps as the single-view variant, but the caller's layout params are used instead of
     * MATCH_PARENT.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout middlePage = new FrameLayout(this);
        scrollView.replacePage(1, middlePage);

        super.setContentView(scrollView);
        middlePage.addView(view, params);
        contentLayout = middlePage;

        scrollView.showPage(1, false);
    }

    /**
     * Does nothing by default; it is reached through PageEventBridge, and subclasses override it
     * to react when a page is shown.
     */
    public void onLeftPageShown(FrameLayout page) {

    }

    public void onRightPageShown(FrameLayout page) {

    }

    public void onPageChanged(FrameLayout leftPage) {
    }

}
