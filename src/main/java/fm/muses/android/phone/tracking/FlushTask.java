/*
 * Runnable that lets the TaskQueue worker call flushPending, keeping the upload off the
 * main-looper thread.
 */
package fm.muses.android.phone.tracking;

class FlushTask implements Runnable {
    final TrackMonitor monitor;

    FlushTask(TrackMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.flushPending();
    }
}
