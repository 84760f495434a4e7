/*
 * Fires two seconds after a share starts: it clears the sharing flag, cancels the fetch without
 * interrupting it, and shares the built-in default text.
 */
package fm.muses.android.phone.share;

class TimeoutTask implements Runnable {
    final FetchShareTextTask task;

    TimeoutTask(FetchShareTextTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        ShareHelper.sharing = false;
        task.cancel(false);
        task.notifyShare(null);
    }
}
