/*
 * Text view that holds an array of strings and a refresh delay, and on start posts a
 * TextSwitchRunnable built with this view to its message queue. stop only clears the running flag;
 * it does not remove the posted runnable.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextChangeView extends TextView {


    String[] strings;
    boolean running = false;
    /**
     * Delay in milliseconds, 500 by default.
     */
    long refreshDelayMs = 500;
    private Runnable refreshRunnable = new TextSwitchRunnable(this);

    public TextChangeView(Context context) {
        super(context);
    }

    public TextChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marks the view as running and posts the refresh runnable.
     */
    public void start() {
        running = true;
        // Removing any pending copy first keeps repeated start calls from queuing the runnable
        // twice.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    /**
     * Stops the text switching.
     */
    public void stop() {
        running = false;
    }

    public void setRefreshDelayed(long refreshDelayMs) {
        this.refreshDelayMs = refreshDelayMs;
    }

    public void setStringArray(String[] strings) {
        this.strings = strings;
    }
}
