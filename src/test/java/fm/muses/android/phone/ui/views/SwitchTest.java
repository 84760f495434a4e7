/*
 * Tests the custom Switch shown as R.id.check_box on DownloadsActivity. wifiOnlySwitch builds the
 * activity, takes the switch and records each checked-state change in changes. touch sends one
 * event at x = 10, half the view's height, then idles the main looper. NATIVE graphics mode gives
 * real text widths, so setting labels visibly changes the measured sizes.
 */
package fm.muses.android.phone.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.DownloadsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The Wi-Fi only switch of the downloads screen, measured with real text widths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Boolean> changes = new ArrayList<Boolean>();

    private Switch wifiOnlySwitch() {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        Switch wifiOnly = (Switch) screen.findViewById(R.id.check_box);
        wifiOnly.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
        return wifiOnly;
    }

    private static void touch(Switch view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, because each touch is a separate event of the
        // same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapTogglesOnceAndACancelledTouchLeavesTheState() {
        Switch wifiOnly = wifiOnlySwitch();
        boolean was = wifiOnly.isChecked();
        touch(wifiOnly, MotionEvent.ACTION_DOWN);
        // A cancel after a down must leave the checked state unchanged and must report no change.
        touch(wifiOnly, MotionEvent.ACTION_CANCEL);
        assertEquals(was, wifiOnly.isChecked());

        // The tap is sent only after the switch is made clickable, so the toggle does not depend
        // on the layout's clickable setting.
        wifiOnly.setClickable(true);
        touch(wifiOnly, MotionEvent.ACTION_DOWN);
        touch(wifiOnly, MotionEvent.ACTION_UP);
        assertEquals(!was, wifiOnly.isChecked());
        // Exactly one change, to the new state: the cancelled touch added nothing.
        assertEquals(List.of(!was), changes);
    }

    @Test
    public void newLabelsAndASmallLabelGetTheirRoom() {
        Switch wifiOnly = wifiOnlySwitch();
        // UNSPECIFIED on both axes lets the view take the size it wants.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This is the right padding before any on-label is set. Setting one and measuring again
        // must make it grow.
        int blankLabels = wifiOnly.getCompoundPaddingRight();
        wifiOnly.setTextOn("Wi-Fi only");
        wifiOnly.measure(unspecified, unspecified);
        assertTrue(wifiOnly.getCompoundPaddingRight() > blankLabels);

        // A label lower than the track: the view takes the track's height and keeps the label's
        // width beside the switch.
        wifiOnly.setText("Wi-Fi only");
        wifiOnly.setTextSize(10);
        wifiOnly.measure(unspecified, unspecified);
        // With 10 sp text the label is lower than the track, so the measured height is the track's
        // intrinsic height.
        assertEquals(wifiOnly.getTrackDrawable().getIntrinsicHeight(), wifiOnly.getMeasuredHeight());
        // The width must exceed the left and right compound paddings together, leaving room for
        // the label beside the switch.
        assertTrue(wifiOnly.getMeasuredWidth() > wifiOnly.getCompoundPaddingLeft() + wifiOnly.getCompoundPaddingRight());
    }
}
