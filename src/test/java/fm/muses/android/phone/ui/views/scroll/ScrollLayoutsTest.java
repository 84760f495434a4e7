/*
 * Tests ScrollableLinearLayout and ScrollableView. layOut measures and lays out each view at
 * exactly 480 × 800. touch sends one event at y = 100, timed t ms into the gesture. animate
 * advances Robolectric's SystemClock and calls computeScroll once, so the scroll steps to the new
 * time. pages builds a ScrollableView whose provider fills both side pages, and shows the middle
 * page without animation.
 */
package fm.muses.android.phone.ui.views.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void layOut(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** One finger event at x, t ms into the gesture. */
    private static void touch(ViewGroup view, int action, float x, long t) {
        long now = SystemClock.uptimeMillis();
        // The down time is shared and the event time is now + t, so the moves of one drag are
        // spaced t ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + t, action, x, 100, 0));
    }

    /** Lets the scroll animation run for ms milliseconds. */
    private static void animate(ScrollableLinearLayout view, long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        view.computeScroll();
    }

    /** The three pages as ScrollableActivity hosts them, on the middle page. */
    private ScrollableView pages() {
        ScrollableView pages = new ScrollableView(context);
        pages.setPageProvider(new PageProvider() {
            public boolean fillLeftPage(FrameLayout page) { return true; }
            public boolean fillRightPage(FrameLayout page) { return true; }
        });
        layOut(pages);
        pages.showPage(1, false);
        return pages;
    }

    @Test
    public void aTouchStopsTheScrollAnimation() {
        ScrollableLinearLayout strip = new ScrollableLinearLayout(context);
        // Three 300 px children make a 900 px strip inside a 480 px view, so the strip has room to
        // scroll.
        for (int i = 0; i < 3; i++) {
            strip.addView(new View(context), new LinearLayout.LayoutParams(300, 100));
        }
        layOut(strip);
        strip.smoothScrollTo(400);
        animate(strip, 100);
        // The position is taken 100 ms into the animation. After the down, another 500 ms must not
        // move it.
        int touched = strip.getScrollX();
        touch(strip, MotionEvent.ACTION_DOWN, 200, 0);
        animate(strip, 500);
        assertEquals(touched, strip.getScrollX());

        ScrollableView pages = pages();
        pages.showPage(0, true);
        // animate takes a ScrollableLinearLayout and accepts the ScrollableView too, since
        // ScrollableView is one.
        animate(pages, 100);
        touched = pages.getScrollX();
        touch(pages, MotionEvent.ACTION_DOWN, 200, 0);
        animate(pages, 500);
        assertEquals(touched, pages.getScrollX());
    }

    @Test
    public void afterADragToTheRightThePagesCanBeShownToTheLeft() {
        ScrollableView pages = pages();
        int middle = pages.getScrollX();
        // The drag goes right from x = 2 to 52 in steps of 2, 8 and 40 px, 20 ms apart. Moving the
        // content right lowers scrollX below the middle.
        touch(pages, MotionEvent.ACTION_DOWN, 2, 0);
        touch(pages, MotionEvent.ACTION_MOVE, 4, 20);
        touch(pages, MotionEvent.ACTION_MOVE, 12, 40);
        touch(pages, MotionEvent.ACTION_MOVE, 52, 60);
        assertTrue(pages.getScrollX() < middle);
        touch(pages, MotionEvent.ACTION_UP, 52, 80);

        // After the drag ends, showing the right page must land exactly one right-page width past
        // the middle, so the drag leaves no offset behind.
        pages.showPage(2, false);
        assertEquals(middle + pages.getRightPageView().getWidth(), pages.getScrollX());
    }
}
