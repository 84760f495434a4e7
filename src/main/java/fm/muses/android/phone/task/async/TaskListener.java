package fm.muses.android.phone.task.async;

/**
 * Called by TaskRunner on the worker thread after run returns or throws.
 */
public interface TaskListener {
    void onTaskFinished(Task task, TaskRecord record);
}
