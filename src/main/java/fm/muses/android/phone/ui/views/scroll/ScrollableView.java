/*
 * Lays out three FrameLayout pages side by side (a fixed-width left page, a middle page as wide as
 * the view, and a fixed-width right page) and scrolls horizontally between them. Touch handling
 * goes through ThreePageLayout, with a ScrollMotionDetector judging when a drag is horizontal. On
 * release the view snaps or jumps to a page and scrolls there. Side pages are filled by the
 * PageProvider when first shown empty, and the PageEventObserver hears of each page shown and each
 * touch release. A page requested before measuring is remembered and shown on the first layout.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fm.muses.android.phone.util.DensityUtils;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * General purpose horizontal scroll view.
 */
public class ScrollableView extends ThreePageLayout {
    private static String logTag = ScrollableView.class.getSimpleName();

    // The width of the left page.
    static final int leftPageWidth = DensityUtils.dpToPx(240);

    // The width of the right page.
    static final int rightPageWidth = DensityUtils.dpToPx(240);

    // The slop of touch event.
    int touchSlop = DensityUtils.dpToPx(5);

    // The sensitive distance.
    int scrollSensitiveDistance = DensityUtils.dpToPx(10);

    // The current page index.
    int currentPage;

    // Whether the left page takes the full width of this view.
    boolean leftPageExpanded;

    // Three pages in this view.
    private final List pages = new ArrayList();

    private TouchTracker motionDetector = new ScrollMotionDetector(this);

    /**
     * Stays true until the first onLayout, which then shows pendingPage without animation.
     */
    private boolean needsInitialLayout;

    // The index of the page pending to jump to.
    private int pendingPage;
    /**
     * Always this view, as set in init; pages are added to it and scrolled within it.
     */
    private ThreePageLayout pageContainer;

    private PageEventObserver pageEventObserver;
    private PageProvider pageProvider;
    private Animation.AnimationListener hideAnimationListener = new HideAnimationListener(this);
    private Animation.AnimationListener showAnimationListener = new ShowAnimationListener(this);

    public ScrollableView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        needsInitialLayout = true;

        touchTracker = motionDetector;
        // This is assigned before setTotalPages, which adds the pages through pageContainer and
        // would hit a null reference otherwise.
        pageContainer = this;

        pageContainer.setHorizontalScrollBarEnabled(true);
        pageContainer.setVerticalScrollBarEnabled(false);

        // Create three pages.
        setTotalPages(3);
    }

    @Override
    protected void onFinishInflate() {
        pageContainer.setAlwaysDrawnWithCacheEnabled(true);
        pageContainer.setAnimationCacheEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);

        Logger.verbose(logTag, "onInterceptTouchEvent return " + intercept);
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Show calls made before measuring only recorded pendingPage, and the first layout applies
        // it. Later size changes re-apply the current page so the scroll offset matches the new
        // page widths.
        if (needsInitialLayout) {
            needsInitialLayout = false;

            showPage(pendingPage, false);
        }

        if (changed) {
            showPage(currentPage, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        // Under UNSPECIFIED nothing is measured and totalWidth stays 0.
        if (MeasureSpec.EXACTLY == mode || MeasureSpec.AT_MOST == mode) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Measure each children in the scroll view.
            Iterator iterator = pages.iterator();
            FrameLayout child = null;
            int i = 0;

            while (iterator.hasNext()) {
                child = (FrameLayout) iterator.next();

                switch (i++) {
                    case 0: {
                        int ws = MeasureSpec.makeMeasureSpec(leftPageExpanded ? width : leftPageWidth, MeasureSpec.EXACTLY);
                        child.measure(ws, heightMeasureSpec);
                        break;
                    }
                    case 1:
                        child.measure(widthMeasureSpec, heightMeasureSpec);
                        break;
                    case 2: {
                        int ws = MeasureSpec.makeMeasureSpec(rightPageWidth, MeasureSpec.EXACTLY);
                        child.measure(ws, heightMeasureSpec);
                        break;
                    }
                }

                // Accumulate child width
                totalWidth += child.getMeasuredWidth();
            }
        }

        // The full content width goes into the inherited actualWidth, while the view's own
        // measured size stays the spec size.
        actualWidth = totalWidth;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int nextPage;
        boolean handled = super.onTouchEvent(ev);

        if (MotionEvent.ACTION_UP == ev.getAction()) {
            if (pageEventObserver != null) {
                pageEventObserver.onTouchReleased();
            }

            // Check the scrolling direction.
            int scrollX = pageContainer.getScrollX();
            // A LEFT fling moves one page forward and any other non-NONE fling one page back. Only
            // a move onto the middle page jumps directly; every other case snaps to the page
            // nearest the scroll offset.
            FlingDirection direction = pageContainer.getFlingDirection();

            if (FlingDirection.NONE == direction) {
                snapToNearestPage(scrollX);
            } else if (FlingDirection.LEFT == direction) {
                nextPage = pageAfter(scrollX);
                if (nextPage == 1) {
                    jumpToPage(nextPage);
                } else {
                    snapToNearestPage(scrollX);
                }
            } else {
                nextPage = pageBefore(scrollX);
                if (nextPage == 1) {
                    jumpToPage(nextPage);
                } else {
                    snapToNearestPage(scrollX);
                }
            }
        }

        Logger.verbose(logTag, "onTouchEvent return " + handled);
        return handled;
    }

    private int pageBefore(int scrollX) {
        // Clamped at 0, so from the left page it stays 0.
        return currentPage > 0 ? currentPage - 1 : currentPage;
    }

    private int pageAfter(int scrollX) {
        // Clamped at 2, so from the right page it stays 2.
        return currentPage < 2 ? currentPage + 1 : currentPage;
    }

    private void snapToNearestPage(int pixel) {
        // The page is chosen by scroll offset rather than by fling direction, then scrolled to
        // with animation.
        currentPage = pageIndexAt(pixel);
        showPage(currentPage, true);
    }

    private void jumpToPage(int page) {
        currentPage = page;
        showPage(currentPage, true);
    }

    private int pageIndexAt(int pixel) {
        // Page index for the given scroll offset
        int leftPageWidth = getLeftPageView().getWidth();
        int rightPageWidth = getRightPageView().getWidth();

        // With 480 px side pages, offsets up to 240 give 0, 241 to 719 give 1, and 720 or more
        // give 2. The middle page rests at 480 and the right page at 960.
        return pixel <= leftPageWidth / 2 ? 0 : (pixel > leftPageWidth / 2 && pixel < leftPageWidth + rightPageWidth / 2) ? 1 : 2;
    }

    final void setMiddlePageLeftMargin(int leftMargin) {
        View middlePage = getMiddlePageView();
        // Replaces the middle page's layout params outright with FILL_PARENT on both axes, so only
        // the new left margin carries over.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        lp.leftMargin = leftMargin;
        middlePage.setLayoutParams(lp);
    }

    /**
     * Sets the number of columns to lay out.
     *
     * @param columns the number of columns to lay out
     */
    private void setTotalPages(int columns) {
        Context context = getContext();

        // Remove all the existing pages.
        while (true) {
            // Each old page is emptied before it is detached, and the pages list is then rebuilt
            // so its indices match pageContainer's child order.
            if (pageContainer.getChildCount() <= 0) {
                break;
            }

            ViewGroup page = (ViewGroup) pageContainer.getChildAt(0);

            page.removeAllViews();
            pageContainer.removeView(page);
        }

        pages.clear();

        FrameLayout page = null;

        // Add a new empty page to the scroll view.
        for (int i = 0; i < columns; ++i) {
            page = new FrameLayout(context);
            page.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            pageContainer.addView(page);
            pages.add(page);
        }
    }

    public synchronized void replacePage(int index, FrameLayout page) {
        page.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Keeps the child and the list entry at index in step; index must already exist in both (0
        // to 2 after init).
        pageContainer.removeViewAt(index);
        pageContainer.addView(page, index);

        pages.remove(index);
        pages.add(index, page);

        if (index == 1) {
        	// No reference is kept here. The overlay's constructor registers it as this view's
        	// scrolling listener, and it attaches itself to the new middle page only while a side
        	// page is exposed.
        	new DimOverlay(this, getContext(), this, page);
        }
    }

    public void showPage(int page, boolean smoothScroll) {
        Logger.debug(logTag, "ScrollableView: show page " + page);

        switch (page) {
            case 0:
                showLeftPage(smoothScroll);
                break;
            case 1:
                showMiddlePage(smoothScroll);
                break;
            case 2:
                showRightPage(smoothScroll);
                break;
            // Any index outside 0 to 2 falls back to the middle page.
            default:
                showMiddlePage(smoothScroll);
                break;
        }
    }

    /**
     * Show the left page of this view.
     */
    private void showLeftPage(boolean animate) {
        currentPage = 0;

        FrameLayout page = getLeftPageView();

        // A side page is filled only while it is empty, so a provider must be set before an empty
        // side page is first shown; later shows reuse its content.
        if (page.getChildCount() == 0) {
            pageProvider.fillLeftPage(page);
        }

        // A zero measured width means no layout has happened yet, so the target goes to
        // pendingPage for the first onLayout instead of scrolling.
        if (getMeasuredWidth() != 0) {
            if (animate) {
                pageContainer.smoothScrollTo(0);
            } else {
                pageContainer.scrollTo(0, 0);
            }
        } else {
            pendingPage = 0;
        }

        // The observer is notified even when the scroll was deferred.
        if (pageEventObserver != null) {
            pageEventObserver.onLeftPageShown(page);
        }
    }

    /**
     * Show the right page of this view.
     */
    private void showRightPage(boolean animate) {
        int offset = 0;

        currentPage = 2;

        FrameLayout page = getRightPageView();

        if (page.getChildCount() == 0) {
            pageProvider.fillRightPage(page);
        }

        if (getMeasuredWidth() != 0) {
            // Because the middle page is as wide as the view, left plus right width is the largest
            // offset, where the content's right edge meets the view's right edge.
            offset = pageContainer.getLeftPageView().getWidth() + pageContainer.getRightPageView().getWidth();
            if (animate) {
                pageContainer.smoothScrollTo(offset);
            } else {
                pageContainer.scrollTo(offset, 0);
            }
        } else {
            pendingPage = 2;
        }

        if (pageEventObserver != null) {
            pageEventObserver.onRightPageShown(page);
        }
    }

    /**
     * Show the middle page of this view.
     */
    void showMiddlePage(boolean animate) {
        // Unlike the side pages, the middle page is never filled here; its content comes through
        // replacePage. DimOverlay calls this on click.
        currentPage = 1;

        if (getMeasuredWidth() != 0) {
            int offset = pageContainer.getLeftPageView().getWidth();
            if (animate) {
                pageContainer.smoothScrollTo(offset);
            } else {
                pageContainer.scrollTo(offset, 0);
            }
        } else {
            pendingPage = 1;
        }

        if (pageEventObserver != null) {
            pageEventObserver.onMiddlePageShown(getMiddlePageView());
        }
    }

    public void setScrollSensitiveDistance(int distance) {
        // The value is stored as an absolute value, so -15 becomes 15.
        scrollSensitiveDistance = Math.abs(distance);
    }

    public ThreePageLayout getPageContainer() {
        // This is the view itself, as init sets it.
        return pageContainer;
    }

    public void setPageProvider(PageProvider provider) {
        pageProvider = provider;
    }

    public void setPageEventObserver(PageEventObserver observer) {
        pageEventObserver = observer;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPage;
    }
}
