/*
 * Horizontally scrollable LinearLayout that takes single-finger horizontal drags from its children
 * and moves its content by them, within left and right margins. onInterceptTouchEvent starts a
 * TouchTracker on ACTION_DOWN and asks it for the drag direction on each move. Once the direction
 * is horizontal, the gesture is intercepted and onTouchEvent turns each move into a scroll by the
 * finger's x delta. onLayout sets overflowing, which gates scrollTo, smoothScrollTo and touch
 * handling, so content no wider than the view cannot be scrolled. smoothScrollTo drives a Scroller
 * that computeScroll steps each frame, and when the animation ends the fling listener gets the
 * final position.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLinearLayout extends LinearLayout {
    private FlingListener flingListener;
    private ScrollingListener scrollingListener;
    private ScrollListener scrollListener;
    /**
     * Animates smoothScrollTo; created in init and stepped by computeScroll.
     */
    private Scroller scroller;

    /**
     * Baseline x for onDrag, so each move scrolls by the delta since the previous event; set when
     * a horizontal drag is recognised.
     */
    protected int lastTouchX;
    /**
     * Extra scroll room left of the content: the lowest scrollX that scrollTo allows is the
     * negative of this value.
     */
    protected int leftScrollMargin;
    protected int rightScrollMargin;

    /**
     * True when the content is wider than the view; recomputed on each layout and starts true so
     * scrolling works before the first layout.
     */
    protected boolean overflowing = true;

    // State
    protected boolean animating;
    private boolean scrollable = true;
    private boolean dragging = false;
    /**
     * Set while the Scroller is producing offsets, so computeScroll reports the end of an
     * animation exactly once.
     */
    private boolean wasScrolling;

    protected TouchTracker touchTracker = new TouchTracker();
    /**
     * UNKNOWN from ACTION_DOWN until TouchTracker settles a direction; null before the first
     * gesture.
     */
    protected ScrollDirection scrollDirection;

    public ScrollableLinearLayout(Context context) {
        super(context);
        init();
    }

    private void scrollHorizontallyBy(int dx) {
        // Negated so dragging the finger right (positive dx) lowers scrollX and shows content
        // further left; scrollBy passes through the clamping scrollTo.
        scrollBy(-dx, 0);
        invalidate();
    }

    /**
     * Animates scrollX toward x while keeping scrollY, e.g. from 0 to 300 gives dx 300; each frame
     * goes through super.scrollTo in computeScroll, so the margins do not clamp it.
     */
    public boolean smoothScrollTo(int x) {
        if (overflowing) {
            int oldY = getScrollY();
            int oldX = getScrollX();

            int dx = x - oldX;

            animating = true;
            scroller.startScroll(oldX, oldY, dx, 0);

            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Only a horizontal gesture can fling, and only above the platform's scaled minimum fling
     * velocity; positive velocity (finger moving right) maps to RIGHT.
     */
    private FlingDirection directionFromVelocity(int xVelocity) {
        FlingDirection direction =  FlingDirection.NONE;
        if (ScrollDirection.HORIZONTAL_SCROLL == scrollDirection) {
            // Check the velocity, if it is above a threshold, then we fling them
            if (Math.abs(xVelocity) > ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity()) {
                direction = (xVelocity > 0) ? FlingDirection.RIGHT : FlingDirection.LEFT;
            }
        }
        return direction;
    }

    /**
     * Called on a move while the direction is still unknown; returns true once a horizontal drag starts.
     */
    public boolean checkHorizontalDrag(MotionEvent event) {
        boolean returnValue = false;
        // Direction is settled once per gesture; after it becomes horizontal, later calls return
        // false.
        if (ScrollDirection.UNKNOWN == scrollDirection) {
            touchTracker.recordMove(event);
            scrollDirection = touchTracker.detectDirection();

            if (isHorizontallyScrollable() && ScrollDirection.HORIZONTAL_SCROLL == scrollDirection) {
                // Starts onDrag from the point where the drag was recognised, not from
                // ACTION_DOWN, so the content does not jump.
                lastTouchX = (int) event.getX();

                returnValue = true;
            } else {
                // A vertical result is also reset, so each later move re-examines the direction.
                scrollDirection = ScrollDirection.UNKNOWN;
            }
        }
        return returnValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Aborts a running Scroller so a detached view stops animating.
        stopAnimation();
    }

    /**
     * Sum of the children's laid-out widths plus both margins, e.g. children of 300 and 300 with
     * margins 20 and 10 give 630.
     */
    protected int getContentWidth() {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            x += getChildAt(i).getWidth();
        }
        return leftScrollMargin + x + rightScrollMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // We only handle paging with 1 pointer while scrollable,
        // so pass on any other touch streams directly.
        if (event.getPointerCount() <= 1 && isHorizontallyScrollable()) {
            int action = event.getAction();

            if (MotionEvent.ACTION_DOWN == action) {
                onGestureStart(event);
            } else if (MotionEvent.ACTION_MOVE == action) {
                returnValue = checkHorizontalDrag(event);
            } else if (MotionEvent.ACTION_UP == action) {
                onGestureEnd(event);
                dragging = false;
            }
        } else {
            returnValue = super.onInterceptTouchEvent(event);
        }

        // We return true if it was a horizontal scroll (so we can intercept it)
        // or we return false (so the events are passed on)
        return returnValue;
    }

    public boolean isHorizontallyScrollable() {
        return (this.overflowing && this.scrollable);
    }

    /**
     * Releases only the velocity tracker; the direction is reset on the next ACTION_DOWN.
     */
    public void onGestureEnd(MotionEvent event) {
        touchTracker.releaseVelocityTracker();
    }

    protected void onDrag(MotionEvent event) {
        int touchX = (int) event.getX();
        // Example: lastTouchX 200 and touchX 180 give dx -20, so scrollBy(20) moves the content
        // left with the finger.
        scrollHorizontallyBy(touchX - lastTouchX);
        lastTouchX = touchX;
    }

    public void onGestureStart(MotionEvent event) {
        // A new touch stops any animation, so the finger takes over from the current position.
        if (animating) {
            stopAnimation();
        }

        touchTracker.startTracking(event);
        scrollDirection = ScrollDirection.UNKNOWN;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Checked after super.onLayout because getContentWidth reads the children's laid-out
        // widths.
        overflowing = (this.getContentWidth() > this.getWidth());

        if (!overflowing) {
            // Content that fits is pinned at the left margin; super.scrollTo is used because this
            // class's scrollTo ignores calls while not overflowing.
            super.scrollTo(-leftScrollMargin, getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }

        if (scrollingListener != null) {
            scrollingListener.onScrolling(l, t, oldl, oldt);
        }
    }

    protected void stopAnimation() {
        animating = false;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs and updates getCurrX.
        if (scroller.computeScrollOffset()) {
            wasScrolling = true;
            int x = scroller.getCurrX();

            super.scrollTo(x, getScrollY());

            // Requests another frame so computeScroll runs again until the scroller finishes.
            postInvalidate();
        } else if (wasScrolling) {
            // First pass after the animation finished: reports the end position once.
            wasScrolling = false;
            if (flingListener != null) {
                flingListener.onFlingEnd(getScrollX(), getScrollY());
            }
        }
    }

    /**
     * getVelocityX releases the tracker after reading it, so a second call in the same gesture
     * reads a newly obtained tracker.
     */
    public FlingDirection getFlingDirection() {
        // Get horizontal velocity data
        int xVelocity = getVelocityX();

        return directionFromVelocity(xVelocity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = true;
        // Acts like a plain LinearLayout while not horizontally scrollable.
        if (!isHorizontallyScrollable()) {
            return super.onTouchEvent(event);
        } else if (ScrollDirection.HORIZONTAL_SCROLL == scrollDirection) {
            int action = event.getAction();
            if (MotionEvent.ACTION_MOVE == action) {
                dragging = true;
                onDrag(event);
                touchTracker.recordMove(event);
            } else if (MotionEvent.ACTION_UP == action) {

                touchTracker.releaseVelocityTracker();
                dragging = false;
            }
        } else {
            // No horizontal drag is active, so the event is left unconsumed.
            returnValue = false;
        }

        return returnValue;
    }

    private int getVelocityX() {
        VelocityTracker viewTracker = touchTracker.getVelocityTracker();
        // 1000 gives velocity in pixels per second.
        viewTracker.computeCurrentVelocity(1000);
        int velocityX = (int) viewTracker.getXVelocity();
        // Release the tracker
        touchTracker.releaseVelocityTracker();

        return velocityX;
    }

    private void init() {
        scroller = new Scroller(getContext());
    }

    @Override
    public void scrollTo(int x, int y) {
        if (overflowing) {
            // Largest allowed scrollX, e.g. content 630, view 400 and right margin 10 give 240.
            int right = getContentWidth() - getWidth() + rightScrollMargin;

            // Clamps x into the range from minus the left margin to right; when not overflowing,
            // the call is ignored.
            if (x < -(leftScrollMargin)) {
                x = -(leftScrollMargin);
            } else if (x > right) {
                x = right;
            }

            super.scrollTo(x, y);
        }
    }

    public void setLeftScrollMargin(int margin) {
        this.leftScrollMargin = margin;

        // Shows the margin at once; super.scrollTo bypasses the clamp.
        super.scrollTo(-(margin), getScrollY());
    }

    public void setOnFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public void setRightScrollMargin(int margin) {
        // Only stored; used by later layouts and scrolls.
        this.rightScrollMargin = margin;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
