/*
 * Supplies the manager that getInstance creates once and caches.
 */
package fm.muses.android.phone.task.async;

import fm.muses.android.phone.async.concrete.ConcreteAsyncServiceManager;

class AsyncTaskManagerFactory {
    public static AsyncTaskManager createDefault() {
        return new ConcreteAsyncServiceManager();
    }
}
