/*
 * Background task that creates the shared Google Analytics tracker for a GoogleTracker. run
 * assigns the tracker and starts its session on the owner. Once the task has finished,
 * onTaskFinished registers GoogleEventHandler on the TrackerFacade dispatcher and starts the
 * dispatcher.
 */
package fm.muses.android.phone.tracking;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fm.muses.android.phone.task.async.MessageCenter;
import fm.muses.android.phone.task.async.Task;
import fm.muses.android.phone.task.async.TaskRecord;
import fm.muses.android.phone.task.async.WaitableTask;
import fm.muses.android.phone.util.Logger;

class GoogleTrackerInitTask extends WaitableTask {
    final GoogleTracker owner;

    GoogleTrackerInitTask(GoogleTracker owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public synchronized void onTaskFinished(Task task, TaskRecord record) {
        // The handler is registered and the dispatcher started only after run has assigned
        // analytics, so handled events find a tracker to call.
        super.onTaskFinished(task, record);
        MessageCenter messageCenter = TrackerFacade.getDispatcher();
        messageCenter.registerHandler("msg.track.google_tracker.track_event", new GoogleEventHandler(this));
        messageCenter.start();
    }

    @Override
    public void run() {
        Logger.debug("Perf", "GoogleAnalyticsTracker.WaitableAsyncTask.run");
        owner.analytics = GoogleAnalyticsTracker.getInstance();
        owner.analytics.startNewSession("UA-XXXXXXXX-X", owner.context);
        // Set after startNewSession returns; GoogleTracker.ensureInitialized asserts on this flag.
        owner.sessionStarted = true;
        Logger.debug("Perf", "GoogleAnalyticsTracker.WaitableAsyncTask.run done");
    }
}
