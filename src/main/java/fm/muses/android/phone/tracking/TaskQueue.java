/*
 * Single-worker queue that runs Runnables in submission order on a TaskQueueThread, after an
 * optional start delay.
 */
package fm.muses.android.phone.tracking;

import fm.muses.android.phone.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
    /**
     * Unbounded LinkedBlockingQueue, so offer succeeds unless the queue already holds
     * Integer.MAX_VALUE items.
     */
    BlockingQueue tasks;
    boolean running;
    int delayMillis;
    private Thread worker;

    public TaskQueue(int delayMillis) {
        tasks = new LinkedBlockingQueue();
        this.delayMillis = delayMillis;
    }

    /**
     * Repeated calls do nothing while a worker exists; once stop has cleared it, start makes a new
     * worker.
     */
    public synchronized void start() {
        if (worker == null) {
            running = true;
            worker = new TaskQueueThread(this);
            worker.start();
        }
    }

    public void enqueue(Runnable task) {
        if(!tasks.offer(task))
            Logger.error("TaskQueue", "Enqueue task failed");
    }

    public synchronized void stop() {
        running = false;
        if(worker != null) {
            // The interrupt wakes a worker blocked in take, so it can see that running is false
            // and exit.
            worker.interrupt();
            worker = null;
        }
    }
}
