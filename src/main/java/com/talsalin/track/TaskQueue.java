/*
 * Single-worker FIFO of Runnables. enqueue adds a task to a LinkedBlockingQueue. One
 * TaskQueueThread, created by start, takes the tasks and runs them in order after an initial
 * delay.
 */
package com.talsalin.track;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class TaskQueue {

    /**
     * Read by the worker loop, which keeps running while this is true.
     */
    boolean running;

    private Thread workerThread;

    BlockingQueue tasks;

    int delayMs;

    public TaskQueue(int delayMs) {
        super();
        this.tasks = new LinkedBlockingQueue();
        this.delayMs = delayMs;
    }

    /**
     * Only the first call creates and starts the worker.
     */
    public final synchronized void start() {
        if (workerThread == null) {
            running = true;
            workerThread = new TaskQueueThread(this);
            workerThread.start();
        }

    }

    public final void enqueue(Runnable runnable) {
        // offer fails only when the queue is full, which a default LinkedBlockingQueue reaches at
        // Integer.MAX_VALUE items.
        boolean offer = this.tasks.offer(runnable);
        if (!offer) {
            Log.e("TaskQueue", "Enqueue task failed");
        }
    }
}
