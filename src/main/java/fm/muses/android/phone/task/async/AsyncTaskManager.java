/*
 * Creates one shared manager from the factory on first use and routes each task by its RunningMode
 * to one of three hooks that a subclass implements. execute pairs the task with a TaskRecord whose
 * listener is the task itself, so the task's own onTaskFinished reports its completion.
 */
package fm.muses.android.phone.task.async;

import fm.muses.android.phone.util.Logger;

public abstract class AsyncTaskManager {
    private static final String tag = AsyncTaskManager.class.getSimpleName();
    private static AsyncTaskManager instance = null;

    public static synchronized AsyncTaskManager getInstance() {
        if (instance == null) {
            instance = AsyncTaskManagerFactory.createDefault();
        }

        return instance;
    }

    public final void execute(BaseTask task, RunningMode runningMode) {
        // A null task name becomes a placeholder inside TaskRecord.
        TaskRecord record = new TaskRecord(task.getName(), task);
        dispatch(task, record, runningMode);
    }

    private final void dispatch(Task task, TaskRecord record, RunningMode runningMode) {
        Logger.profile(tag, "AsyncTask issued: " + record.getName() + ", running mode: " + runningMode);

        // Every current RunningMode has a case, so no current value reaches default; a null mode
        // throws NullPointerException at the switch.
        switch (runningMode) {
            case ATRM_RUN_IMMEDIATELY:
                runImmediately(task, record);
                break;
            case ATRM_RUN_ASAP:
                runAsap(task, record);
                break;
            case ATRM_RUN_QUEUED:
                enqueue(task, record);
                break;
            default:
                throw new RuntimeException("expected AsyncTaskRunningMode: " + runningMode);
        }
    }

    protected abstract void runAsap(Task task, TaskRecord record);
    protected abstract void runImmediately(Task task, TaskRecord record);
    protected abstract void enqueue(Task task, TaskRecord record);
}
