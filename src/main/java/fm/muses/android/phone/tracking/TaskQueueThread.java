/*
 * Worker loop for a TaskQueue: it sleeps for the queue's delay, then takes and runs tasks one at a
 * time until the queue is stopped.
 */
package fm.muses.android.phone.tracking;

import fm.muses.android.phone.util.Logger;

class TaskQueueThread extends Thread {
    final TaskQueue queue;

    public TaskQueueThread(TaskQueue queue) {
        this.queue = queue;
        setName("TaskQueue Thread");
        setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void run() {
        // An interrupt during the delay is logged and the loop still starts, where the running
        // check decides whether to continue.
        if(queue.delayMillis != 0)
            try {
                Thread.sleep(queue.delayMillis);
            } catch(InterruptedException e) {
                Logger.error("TaskQueue", e.getMessage());
            }
        // running is checked before each take; after stop, the interrupted take is logged and the
        // next check exits the loop.
        do {
            if(!queue.running)
                break;
            try {
                Runnable task = (Runnable)queue.tasks.take();
                task.run();
            } catch(InterruptedException e) {
                Logger.error("TaskQueue", e.getMessage());
            } catch(RuntimeException e) {
                Logger.errorThrowable("TaskQueue", e);
            }
        } while(true);
    }
}
