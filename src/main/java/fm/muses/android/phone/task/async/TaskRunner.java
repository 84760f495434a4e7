/*
 * Runs one QueuedTask on whatever thread executes it. It skips the task if cancelled; otherwise it
 * runs it, calls the record's listener, and logs how long the run and the listener took.
 */
package fm.muses.android.phone.task.async;

import android.os.SystemClock;

import fm.muses.android.phone.util.Logger;

public class TaskRunner implements Runnable {
    private static final String tag = TaskRunner.class.getSimpleName();

    private QueuedTask queuedTask;

    public TaskRunner(QueuedTask queuedTask) {
        this.queuedTask = queuedTask;
    }

    @Override
    public void run() {
        // Cancellation is checked only here, before run; a skipped task never reaches its
        // listener, so a BaseTask's done flag stays false.
        if (queuedTask.getTask().isCancelled()) {
            Logger.profile(tag, "AsyncTask cancelled: " + queuedTask.getRecord().getName());
            return;
        }

        Logger.profile(tag, "AsyncTask start: " + queuedTask.getRecord().getName());

        long start = SystemClock.uptimeMillis();
        // If run throws, the listener still runs, so the task is marked done and its waiters
        // wake; the exception then goes on to the thread.
        try {
            queuedTask.getTask().run();
        } finally {
            long finish = SystemClock.uptimeMillis();
            long taskTimeCost = finish - start;
            // Stays 0 when the record has no listener.
            long listenerTimeCost = 0;

            TaskListener listener = queuedTask.getRecord().getListener();
            if (listener != null) {
                listener.onTaskFinished(queuedTask.getTask(), queuedTask.getRecord());

                listenerTimeCost = SystemClock.uptimeMillis() - finish;
            }

            Logger.profile(tag, "AsyncTask done: " + queuedTask.getRecord().getName() +
                    ", run - " + taskTimeCost + "ms, notify - " + listenerTimeCost + "ms");
        }
    }
}
