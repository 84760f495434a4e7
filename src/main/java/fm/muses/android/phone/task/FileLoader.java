/*
 * Keeps at most one FileLoadTask running: each load cancels the previous one first, so a
 * superseded download no longer reports onFileLoaded.
 */
package fm.muses.android.phone.task;

import java.io.File;

public class FileLoader {
    private FileLoadTask task;

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public void load(String url, File file, FileLoadCallback listener) {
        cancel();

        task = new FileLoadTask(url, file, listener);
        task.execute(new Void[0]);
    }
}
