/*
 * Periodic timer on the monitor's main-looper Handler that asks for a flush whenever stored track
 * rows exist.
 */
package fm.muses.android.phone.tracking;

class MonitorTick implements Runnable {
    final TrackMonitor monitor;

    MonitorTick(TrackMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if(monitor.started && !monitor.isQueueEmpty())
            monitor.scheduleFlush();
        // It re-posts itself on every pass, whatever the check found, so ticks continue until
        // TrackMonitor.stop removes this callback; an interval of 180 seconds gives one tick every
        // 180000 ms.
        monitor.handler.postDelayed(this, TrackSession.getInstance().getIntervalMillis());
    }
}
