/*
 * Keeps at most one BitmapLoadTask running: each load cancels the one before it, so a superseded
 * load no longer delivers its bitmap.
 */
package fm.muses.android.phone.task;

public class BitmapLoader {
    private static final String tag = BitmapLoader.class.getSimpleName();

    private BitmapLoadTask task;

    public void cancel() {
        if (task != null) {
            // Passing true lets a decode already running be interrupted.
            task.cancel(true);
            task = null;
        }
    }

    public void load(String url, BitmapLoadListener listener) {
        cancel();

        task = new BitmapLoadTask(url, listener);
        task.execute(new Void[0]);
    }
}
