/*
 * A Runnable the async manager accepts; run holds the task's work.
 */
package fm.muses.android.phone.task.async;

public interface Task extends Runnable {
    @Override
    void run();
}
