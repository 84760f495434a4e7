/*
 * Callbacks a FileLoadTask makes on the main thread around one file download.
 */
package fm.muses.android.phone.task;

import java.io.File;

public interface FileLoadCallback {
    public void onFileStarted(String url, File file);
    public void onFileLoaded(String url, File file, boolean success);
}
