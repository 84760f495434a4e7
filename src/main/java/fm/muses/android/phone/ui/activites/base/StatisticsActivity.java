/*
 * Adds lifecycle logging, analytics hooks and event-latency checks to BaseActivity. onPause and
 * onResume forward to EventTracker after the superclass call, catching and printing any Exception
 * so a tracker failure does not stop the lifecycle call. When the app is debuggable, key and touch
 * dispatch are timed and slow cases are logged as warnings. Messages posted to the public handler
 * come back to handleMessage, where code 1234 triggers the onTimerTick hook.
 */
package fm.muses.android.phone.ui.activites.base;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsalin.EventTracker;

import fm.muses.android.phone.app.BaseActivity;
import fm.muses.android.phone.util.Logger;

public class StatisticsActivity extends BaseActivity{

    private static final String TAG =StatisticsActivity.class.getSimpleName();

    protected boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private boolean statsEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.verbose(TAG, "StatisticsActivity.onCreate");

        super.onCreate(savedInstanceState);

        // Set only after super.onCreate, so events dispatched before this point are never timed.
        statsEnabled = isDebuggable();
    }

    @Override
    protected void onDestroy() {
        Logger.verbose(TAG, "StatisticsActivity.onDestroy");
        super.onDestroy();

        Logger.profile(TAG, "ZTracker.dispatch");
        Logger.profile(TAG, "ZTracker.dispatch done");
    }

    @Override
    protected void onPause() {
        Logger.verbose(TAG, "StatisticsActivity.onPause");
        super.onPause();

        Logger.profile(TAG, "ZTracker.onPause");
        try {
            EventTracker.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.profile(TAG, "ZTracker.onPause done");
    }

    @Override
    protected void onResume() {
        Logger.verbose(TAG, "StatisticsActivity.onResume");
        super.onResume();

        Logger.profile(TAG, "ZTracker.onResume");
        try {
            EventTracker.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.profile(TAG, "ZTracker.onResume done");
    }

    @Override
    protected void onStart() {
        Logger.verbose(TAG, "StatisticsActivity.onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.verbose(TAG, "StatisticsActivity.onStop");
        super.onStop();
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1234:
                onTimerTick();
                break;
        }
    }

    public void onTimerTick() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        long preDispatchTS = 0;
        long postDispatchTS;

        if (statsEnabled) {
            preDispatchTS = SystemClock.uptimeMillis();
            // Receiving latency is the gap between the event's timestamp and now, both on the
            // uptime clock; for example, an event stamped 1000 and handled at 1025 gives 25, which
            // is over the 20 ms limit.
            if (preDispatchTS - event.getEventTime() > 20) {
                Logger.warn(TAG, "Statistics: event receiving latency is too long: " + (preDispatchTS - event.getEventTime()));
            }
        }

        // preDispatchTS stays 0 when stats are off, but the post-dispatch check is skipped then
        // too, so it is never read as 0.
        boolean retval = super.dispatchKeyEvent(event);

        if (statsEnabled) {
            postDispatchTS = SystemClock.uptimeMillis();
            // Processing latency covers only super.dispatchKeyEvent; 1025 before and 1060 after
            // gives 35, which is over the 30 ms limit.
            if (postDispatchTS - preDispatchTS > 30) {
                Logger.warn(TAG, "Statistics: event processing latency is too long: " + (postDispatchTS - preDispatchTS));
            }
        }

        return retval;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        long preDispatchTS = 0;
        long postDispatchTS;

        // Same two checks as dispatchKeyEvent, with the same 20 ms and 30 ms limits.
        if (statsEnabled) {
            preDispatchTS = SystemClock.uptimeMillis();
            if (preDispatchTS - event.getEventTime() > 20) {
                Logger.warn(TAG, "Statistics: event receiving latency is too long: " + (preDispatchTS - event.getEventTime()));
            }
        }

        boolean retval = super.dispatchTouchEvent(event);

        if (statsEnabled) {
            postDispatchTS = SystemClock.uptimeMillis();
            if (postDispatchTS - preDispatchTS > 30) {
                Logger.warn(TAG, "Statistics: event processing latency is too long: " + (postDispatchTS - preDispatchTS));
            }
        }

        return retval;
    }

    /**
     * Built with the object, so it uses the constructing thread's Looper; every message goes
     * through StatisticsHandler to handleMessage.
     */
    public Handler handler = new StatisticsHandler(this);
}
