/*
 * A named task that is also its own completion listener: TaskRunner calls onTaskFinished after
 * run, and that sets the done flag.
 */
package fm.muses.android.phone.task.async;

public abstract class BaseTask implements Task, TaskListener {
    /**
     * volatile because the worker thread sets it while other threads read it.
     */
    private volatile boolean done = false;
    private volatile boolean cancelled = false;

    private String name;

    public BaseTask(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void onTaskFinished(Task t, TaskRecord record) {
        this.done = true;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
