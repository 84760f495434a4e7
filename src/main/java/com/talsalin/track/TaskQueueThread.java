/*
 * Worker for TaskQueue. It sleeps once for the queue's delay, then blocks on take and runs each
 * task in order while the queue's running flag stays true.
 */
package com.talsalin.track;

import android.util.Log;

final class TaskQueueThread extends Thread {

    private TaskQueue queue;

    public TaskQueueThread(TaskQueue queue) {
        super();
        this.queue = queue;
        setName("TaskQueue Thread");
        // Lowest thread priority, so these tasks yield to other threads.
        setPriority(MIN_PRIORITY);
    }

    @Override
    public final void run() {
        if (queue.delayMs != 0) {
            try {
                // An interrupt ends the sleep early and is logged; the loop still starts.
                sleep(queue.delayMs);
            } catch (InterruptedException e) {
                Log.e("TaskQueue", e.getMessage());
            }
        }
        while (queue.running) {
            try {
                // Blocks until a task arrives.
                Runnable task = (Runnable) queue.tasks.take();
                task.run();
            } catch (InterruptedException e) {
                Log.e("TaskQueue", e.getMessage());
            } catch (RuntimeException e) {
                Log.e("TaskQueue", "task failed", e);
            }
        }
    }
}
