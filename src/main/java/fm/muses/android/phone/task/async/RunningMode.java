/*
 * Selects which AsyncTaskManager hook dispatch hands a task to.
 */
package fm.muses.android.phone.task.async;

public enum RunningMode {
    ATRM_RUN_QUEUED,
    ATRM_RUN_ASAP,
    ATRM_RUN_IMMEDIATELY,
}
