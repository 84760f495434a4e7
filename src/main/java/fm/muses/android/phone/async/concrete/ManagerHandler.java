/*
 * Runs tasks posted by ConcreteAsyncServiceManager on the given looper, executing each TaskRunner
 * inline so that the next message waits until the current task finishes.
 */
package fm.muses.android.phone.async.concrete;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.muses.android.phone.task.async.QueuedTask;
import fm.muses.android.phone.task.async.TaskRunner;

class ManagerHandler extends Handler {
    final ConcreteAsyncServiceManager manager;

    public ManagerHandler(ConcreteAsyncServiceManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    // Runs queued tasks one by one on the manager's background thread
    @Override
    public void handleMessage(Message msg) {
        // The cast relies on every message carrying a QueuedTask, which is what sendToHandler
        // builds.
        QueuedTask task = (QueuedTask)msg.obj;
        new TaskRunner(task).run();
    }
}
