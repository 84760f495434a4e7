/*
 * Name and completion listener for one task run; the name appears in log lines and is never null
 * after construction.
 */
package fm.muses.android.phone.task.async;

public class TaskRecord {
    private String name;
    private TaskListener listener;

    public TaskRecord(String name, TaskListener listener) {
        super();
        this.name = name;

        if (this.name == null) {
            this.name = "<None Name>";
        }

        this.listener = listener;
    }

    public String getName() {
        return this.name;
    }

    public TaskListener getListener() {
        return this.listener;
    }
}
