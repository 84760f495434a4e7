/*
 * Holds one Google Analytics tracker whose session is started on a background task instead of on
 * the caller's thread. init builds the instance once and hands a GoogleTrackerInitTask to
 * AsyncTaskManager to run immediately. That task fills in analytics and sessionStarted.
 * dispatchEvents waits for the task before touching analytics, so a normal call sees the tracker
 * the task created.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fm.muses.android.phone.task.async.AsyncTaskManager;
import fm.muses.android.phone.task.async.RunningMode;
import fm.muses.android.phone.task.async.WaitableTask;
import fm.muses.android.phone.util.Logger;

final class GoogleTracker {
    private static final boolean assertionsDisabled = !TrackerFacade.class.desiredAssertionStatus();

    private static GoogleTracker instance;
    Context context;
    /**
     * Assigned by GoogleTrackerInitTask.run and null until that task has run.
     */
    GoogleAnalyticsTracker analytics;
    boolean sessionStarted;
    private WaitableTask initTask;

    private GoogleTracker(Context context) {
        sessionStarted = false;
        initTask = new GoogleTrackerInitTask(this, "GoogleAnalyticsTracker.Initialize");
        this.context = context;
        AsyncTaskManager.getInstance().execute(initTask, RunningMode.ATRM_RUN_IMMEDIATELY);
    }

    public static void init(Context context) {
        if(instance == null) {
            instance = new GoogleTracker(context);
        }
    }

    /**
     * Requires init to have been called, since instance is otherwise null; it blocks the caller
     * until initialization has finished.
     */
    public static boolean dispatchEvents() {
        instance.ensureInitialized();
        return instance.analytics.dispatch();
    }

    private void ensureInitialized() {
        try {
            // An interrupt here is only logged, and the method goes on to the session check.
            initTask.waitUntilDone();
        } catch(InterruptedException e) {
            Logger.error("GoogleAnalyticsTracker", (new StringBuilder()).append("GoogleAnalyticsTracker.ensureInitialized through exception: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }

        // Enforced only when assertions are enabled for TrackerFacade.
        if(!assertionsDisabled && !sessionStarted) {
            throw new AssertionError();
        } else {
            return;
        }
    }

}
