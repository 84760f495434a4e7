/*
 * Bundles a task, its record and the manager for a TaskRunner.
 */
package fm.muses.android.phone.task.async;

public class QueuedTask {
    private BaseTask task = null;
    private TaskRecord record = null;

    final AsyncTaskManager manager;

    public QueuedTask(AsyncTaskManager manager, Task task, TaskRecord rec) {
        this.manager = manager;
        // The cast below throws ClassCastException for any non-BaseTask, whether or not assertions
        // are enabled.
        assert task instanceof BaseTask;
        this.task = (BaseTask) task;
        this.record = rec;
    }

    public BaseTask getTask() {
        return task;
    }

    public TaskRecord getRecord() {
        return record;
    }
}
