/*
 * Turns the touch events of whatever view it is attached to into a single click callback. onTouch
 * feeds every event to a GestureDetector built on this same object. A completed single tap then
 * calls the stored click listener, passing null as the view.
 */
package fm.muses.android.phone.ui.views.lyric;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fm.muses.android.phone.util.Logger;

public class ClickTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {
    private View.OnClickListener clickListener;
    private GestureDetector gestureDetector = new GestureDetector(this);

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.info("Lyric", "onSingleTapUp");
        if (this.clickListener != null) {
            this.clickListener.onClick(null);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the attached view gets no other touch handling.
        return true;
    }
}
