/*
 * Three-page horizontal pager on ScrollableLinearLayout that decides per gesture whether a
 * horizontal drag should move the pages. Its own touch path replaces the parent's: onDown records
 * the touch origin, and onMove classifies the direction. When the middle page is showing, or
 * scrolling is off, onMove asks the TouchInterceptor before capturing the drag. While capturing,
 * scrollTo accepts only positions on one side of the scrollX where the drag began, chosen by the
 * sign of the velocity at capture. Every position is also kept between 0 and the combined widths
 * of the left and right pages.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import fm.muses.android.phone.util.Logger;

/**
 * A horizontal strip of three FrameLayout pages that can be scrolled between.
 */
public class ThreePageLayout extends ScrollableLinearLayout implements TouchInterceptor {
    private static final String TAG = "ScrollableLinearLayout";

    /**
     * Reused by getCurrentPageIndex for its visibility checks.
     */
    Rect pageBounds = new Rect();
    private TouchInterceptor touchInterceptor;
    protected int actualWidth;
    /**
     * Touch origin from ACTION_DOWN, passed to the TouchInterceptor together with the current
     * point.
     */
    private int downX;
    private int downY;
    /**
     * True from a captured drag until ACTION_UP; limits scrollTo to one direction.
     */
    private boolean capturing;
    /**
     * scrollX when the drag was captured; the bound that scrollTo compares against while
     * capturing.
     */
    private int dragStartScrollX;
    private boolean movingRight;

    public ThreePageLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View view, int position, ViewGroup.LayoutParams layoutParams) {
        // The page getters cast children to FrameLayout, so other child types are refused.
        if (view instanceof FrameLayout) {
            super.addView(view, position, layoutParams);
        } else {
            throw new RuntimeException("ScrollableLinearLayout can only contain FrameLayout.");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still receive the event, but the stream is always reported as consumed, so
        // touches never pass to views behind this one.
        super.dispatchTouchEvent(event);

        // We're eating all following touches
        return true;
    }

    protected int getActualWidth() {
        return actualWidth;
    }

    public int getCurrentPageIndex() {
        // Needs three children. A partly visible edge page counts, e.g. mid-swipe from page 0 to
        // page 1 still returns 0; when neither edge page shows, the middle page is assumed.
        if (getChildAt(0).getGlobalVisibleRect(pageBounds)) {
            return 0;
        } else if (getChildAt(2).getGlobalVisibleRect(pageBounds)) {
            return 2;
        }
        return 1;
    }

    public FrameLayout getLeftPageView() {
        return (FrameLayout) getChildAt(0);
    }

    public FrameLayout getMiddlePageView() {
        return (FrameLayout) getChildAt(1);
    }

    public FrameLayout getRightPageView() {
        return (FrameLayout) getChildAt(2);
    }

    private boolean onMove(MotionEvent event) {
        boolean returnValue = false;
        // Direction is settled once per gesture; afterwards this returns false.
        if (ScrollDirection.UNKNOWN == scrollDirection) {
            touchTracker.recordMove(event);
            scrollDirection = touchTracker.detectDirection();

            if (ScrollDirection.HORIZONTAL_SCROLL == scrollDirection) {
                // On the middle page, or when scrolling is off, the drag must pass the
                // interceptor; on an edge page it is claimed directly.
                if (1 == getCurrentPageIndex() || !isHorizontallyScrollable()) {

                    // Velocity, in pixels per second, of the moves recorded so far.
                    VelocityTracker viewTracker = touchTracker.getVelocityTracker();
                    viewTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) viewTracker.getXVelocity();
                    int velocityY = (int) viewTracker.getYVelocity();

                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    // Capture needs both scrollability and interceptor approval; otherwise the
                    // direction goes back to UNKNOWN and later moves are re-examined.
                    if (isHorizontallyScrollable() && handleTouch(downX, downY, x, y, velocityX, velocityY)) {
                        lastTouchX = (int) event.getX();
                        // The velocity sign fixes the single direction that scrollTo allows for
                        // the rest of this drag.
                        movingRight = velocityX > 0;
                        dragStartScrollX = getScrollX();
                        capturing = true;
                        returnValue = true;
                    } else {
                        scrollDirection = ScrollDirection.UNKNOWN;
                    }
                } else {
                    // Edge pages claim the drag without capturing, so scrollTo is not limited to
                    // one direction.
                    lastTouchX = (int) event.getX();

                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    private void onUp(MotionEvent event) {
        touchTracker.releaseVelocityTracker();
        // Ends capture so scrollTo accepts either direction again.
        capturing = false;
    }

    /**
     * Like onGestureStart, but also keeps the down point for the interceptor.
     */
    private void onDown(MotionEvent event) {
        if (animating) {
            stopAnimation();
        }

        touchTracker.startTracking(event);
        scrollDirection = ScrollDirection.UNKNOWN;
        downX = (int) event.getX();
        downY = (int) event.getY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // We only handle inter-page paging with 1 pointer,
        // so pass on any other touch streams directly.
        if (event.getPointerCount() > 1) {
            returnValue = super.onInterceptTouchEvent(event);
        } else {
            int action = event.getAction();
            Logger.verbose(TAG, "onInterceptTouchEvent action " + action);
            if (MotionEvent.ACTION_DOWN == action) {
                onDown(event);
            } else if (MotionEvent.ACTION_MOVE == action) {
                // Returning true takes the rest of the gesture from the children.
                returnValue = onMove(event);
            } else if (MotionEvent.ACTION_UP == action) {
                onUp(event);
            }

            Logger.verbose(TAG, "onInterceptTouchEvent: event - " + action + ", motion - " + scrollDirection + ", return " + returnValue);
        }

        // We return true if it was a horizontal scroll (so we can intercept it)
        // or we return false (so the events are passed on)
        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // We only handle inter-page paging with 1 pointer,
        // so pass on any other touch streams directly.
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }

        boolean returnValue = true;
        boolean handled = false;
        int action = event.getAction();
        Logger.verbose(TAG, "onTouchEvent action " + action);

        // Events reach here before a drag is settled when no child consumed them, so they drive
        // the same detection.
        if (ScrollDirection.HORIZONTAL_SCROLL != scrollDirection) {

            if (MotionEvent.ACTION_DOWN == action) {
                onDown(event);
                // Claiming DOWN keeps later events of the stream coming to this view.
                handled = true;
            } else if (MotionEvent.ACTION_MOVE == action) {
                // The result is not used: the check below reads the updated scrollDirection in
                // this same call.
                onMove(event);
                handled = true;
            } else if (MotionEvent.ACTION_UP == action) {
                onUp(event);
            }
        }

        // A separate check, so a move that has just become horizontal also drags.
        if (ScrollDirection.HORIZONTAL_SCROLL == scrollDirection) {

            if (MotionEvent.ACTION_MOVE == action) {
                onDrag(event);
                touchTracker.recordMove(event);
            } else if (MotionEvent.ACTION_UP == action) {
                onUp(event);
            }
        } else {
            // False for UP, or for other actions, when no horizontal drag is active.
            returnValue = handled;
        }

        Logger.verbose(TAG, "onTouchEvent return " + returnValue);
        return returnValue;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While capturing, a finger moving right allows only x at or below the start, e.g. start
        // 400 accepts 380 and ignores 420; moving left is the reverse.
        if (overflowing && (!capturing || (movingRight && x <= dragStartScrollX || !movingRight && x >= dragStartScrollX))) {
            int right = getContentWidth() - getWidth() + rightScrollMargin;

            if (x < -(leftScrollMargin)) {
                x = -(leftScrollMargin);
            } else if (x > right) {
                x = right;
            }

            // Upper limit, e.g. pages of 360 and 360 allow scrollX from 0 to 720.
            int rightmostScrollPos = getLeftPageView().getWidth() + getRightPageView().getWidth();

            // Out-of-range positions are dropped, not clamped, so a margin-clamped x of -20 leaves
            // the scroll unchanged.
            if (x >= 0) {
                if (x <= rightmostScrollPos) {
                    super.scrollTo(x, y);
                }
            }
        }
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public boolean handleTouch(int downX, int downY, int x, int y, int velocityX, int velocityY) {
        // Without an interceptor, every horizontal drag is accepted.
        return this.touchInterceptor == null || this.touchInterceptor.handleTouch(downX, downY, x, y, velocityX, velocityY);
    }
}
