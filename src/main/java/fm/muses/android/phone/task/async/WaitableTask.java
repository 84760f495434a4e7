/*
 * A BaseTask that other threads can block on until it finishes. Completion sets done through the
 * parent, then notifies all waiters under this object's lock. waitUntilDone also polls every 20 ms
 * and logs warnings when waiting passes 50 ms.
 */
package fm.muses.android.phone.task.async;

import android.os.SystemClock;

import fm.muses.android.phone.util.Logger;

public abstract class WaitableTask extends BaseTask {
    private static final String tag = WaitableTask.class.getSimpleName();

    public WaitableTask(String name) {
        super(name);
    }

    private synchronized void wakeWaiters() {
        this.notifyAll();
    }

    @Override
    public void onTaskFinished(Task t, TaskRecord record) {
        super.onTaskFinished(t, record);
        wakeWaiters();
    }

    /**
     * Holding the lock across the done check and wait keeps wakeWaiters from notifying between
     * them, so no wakeup is lost. For example, a task finishing after 120 ms logs one warning in
     * the loop at about 60 ms and a second, with the total, on return.
     */
    public synchronized void waitUntilDone() throws InterruptedException {
        long start = SystemClock.uptimeMillis();

        boolean reported = false;

        try {
            while (!isDone()) {
                if (!reported) {
                    long t = SystemClock.uptimeMillis() - start;
                    if (t > 50) {
                        reported = true;
                        Logger.warn(tag, "WaitableAsyncTask is not done before waiting too long(ms):" + t);
                    }
                }

                // wake up periodically to re-check the done flag
                wait(20);
            }

            long t = SystemClock.uptimeMillis() - start;
            if (t > 50) {
                Logger.warn(tag, "WaitableAsyncTask is done until waiting too long(ms): " + t);
            }

            return;
        } catch (InterruptedException ex) {
            long t = SystemClock.uptimeMillis() - start;
            if (t > 50) {
                Logger.error(tag, "InterruptedException caught on WaitableAsyncTask.WaitTillDone after waiting too long(" + t + " ms): "
                        + ex.getMessage());
            } else {
                Logger.error(tag, "InterruptedException caught on WaitableAsyncTask.WaitTillDone: " + ex.getMessage());
            }

            // The interrupt is rethrown after logging, so the caller still receives it.
            throw ex;
        }
    }
}
