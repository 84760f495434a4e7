/*
 * Schedules tasks for AsyncTaskManager in two ways. enqueue and runAsap wrap each task and its
 * record in a QueuedTask and post it to a handler on one background HandlerThread, where tasks run
 * one at a time in posting order. runImmediately instead starts a fresh thread per task, so that
 * task never waits behind the queue.
 */
package fm.muses.android.phone.async.concrete;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import fm.muses.android.phone.task.async.AsyncTaskManager;
import fm.muses.android.phone.task.async.Task;
import fm.muses.android.phone.task.async.TaskRecord;
import fm.muses.android.phone.task.async.QueuedTask;
import fm.muses.android.phone.task.async.TaskRunner;
import fm.muses.android.phone.util.Logger;

public class ConcreteAsyncServiceManager extends AsyncTaskManager {
    private static final String TAG = ConcreteAsyncServiceManager.class.getSimpleName();

    private HandlerThread thread;
    private ManagerHandler handler;

    /**
     * The thread must be started before getLooper is called, because the handler binds to that
     * looper.
     */
    public ConcreteAsyncServiceManager() {
        thread = new HandlerThread("ConcreteAsyncServiceManager", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ManagerHandler(this, thread.getLooper());
    }

    private void runTask(QueuedTask task) {
        Logger.profile(TAG, "AsyncTask " + task.getRecord().getName() + " issued");
        // Each call spawns a new thread, so immediate tasks run in parallel with the queue and
        // with each other.
        new Thread(new TaskRunner(task)).start();
    }

    private void sendToHandler(QueuedTask task) {
        Message msg = new Message();
        msg.obj = task;

        // Without a handler the message is never sent and the task does not run.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void enqueue(Task task, TaskRecord result) {
        sendToHandler(new QueuedTask(this, task, result));
    }

    @Override
    protected void runImmediately(Task task, TaskRecord result) {
        runTask(new QueuedTask(this, task, result));
    }

    @Override
    protected void runAsap(Task task, TaskRecord result) {
        // Shares the queue with enqueue, so it waits behind tasks already posted.
        sendToHandler(new QueuedTask(this, task, result));
    }
}
