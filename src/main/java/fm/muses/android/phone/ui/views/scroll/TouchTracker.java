/*
 * Tracks one gesture at a time: startTracking stores the down event and a fresh VelocityTracker,
 * and recordMove stores the latest move and adds it to the velocity. detectDirection compares
 * those two stored events. Callers release the tracker when a gesture ends, and getVelocityTracker
 * obtains a new one when none is held.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import fm.muses.android.phone.util.DensityUtils;

public class TouchTracker {
    /**
     * Movement under 26 dp on both axes leaves the direction UNKNOWN.
     */
    private static final int touchSlop = DensityUtils.dpToPx(26);
    private VelocityTracker velocityTracker;
    /**
     * Static, so every TouchTracker shares the down and last events.
     */
    protected static MotionEvent downEvent; // the first event of the series
    protected static MotionEvent lastEvent; // the most recent event

    public ScrollDirection detectDirection() {
        ScrollDirection motion = ScrollDirection.UNKNOWN;

        if (downEvent != null && lastEvent != null) {
            float xDiff = downEvent.getX() - lastEvent.getX();
            xDiff = Math.abs(xDiff);

            float yDiff = downEvent.getY() - lastEvent.getY();
            yDiff = Math.abs(yDiff);

            if ((xDiff < TouchTracker.touchSlop) && (yDiff < TouchTracker.touchSlop)) {
                return ScrollDirection.UNKNOWN;
            }

            // find the vector of the drag
            if (xDiff * 0.5 > yDiff) {
                // Horizontal needs x more than twice y, e.g. dx 100 with dy 40 is horizontal,
                // while dy 60 is vertical.
                motion = ScrollDirection.HORIZONTAL_SCROLL;
            } else {
                motion = ScrollDirection.VIRTICAL_SCROLL;
            }
        }

        return motion;
    }

    public void recordMove(MotionEvent event) {
        // Kept as a copy because the dispatched event may be reused by the framework.
        lastEvent = MotionEvent.obtain(event);

        // Obtained lazily when moves arrive after the tracker was released.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    public VelocityTracker getVelocityTracker() {
        if (velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        return this.velocityTracker;
    }

    public void startTracking(MotionEvent event) {
        if (velocityTracker != null) {
            // Recycles the tracker of an unfinished gesture before starting again.
            releaseVelocityTracker();
        }
        downEvent = MotionEvent.obtain(event);
        velocityTracker = VelocityTracker.obtain();
    }

    public void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
