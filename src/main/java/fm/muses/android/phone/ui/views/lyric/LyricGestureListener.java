/*
 * Gesture callbacks for a LyricView. A fling pauses the view's automatic progress scrolling for
 * two seconds. A single tap is forwarded to the view's click listener, with the view itself as the
 * source.
 */
package fm.muses.android.phone.ui.views.lyric;

import android.view.GestureDetector;
import android.view.MotionEvent;

import fm.muses.android.phone.util.Logger;

class LyricGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LyricView view;

    LyricGestureListener(LyricView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        Logger.info("Lyric", "onFling");
        this.view.pauseAutoScroll(2000L);
        // Returning false makes LyricView.onTouchEvent also hand the event to the scroll
        // container, so the fling still scrolls the lyric.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.info("Lyric", "onSingleTapUp");
        if (this.view.clickListener != null) {
            this.view.clickListener.onClick(this.view);
        }
        return true;
    }
}
