/*
 * Makes sure the content at a url is present as a local file. An existing file counts as done;
 * otherwise it downloads through AppHttpClient in the background. The callback hears the start and
 * the boolean outcome on the main thread.
 */
package fm.muses.android.phone.task;

import android.os.AsyncTask;

import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.tracking.TrackerFacade;

import java.io.File;

class FileLoadTask extends AsyncTask {
    private String key;
    private File file;

    private FileLoadCallback callback;

    FileLoadTask(String key, File file, FileLoadCallback callback) {
        super();

        this.key = key;
        this.file = file;
        this.callback = callback;
    }

    protected Boolean loadFile(Void... params) {
        // Any existing file returns true at once, with no download, no timing event and no check
        // of its contents.
        if (this.file.exists()) {
            return true;
        } else {
            long start = System.currentTimeMillis();
            boolean saved = AppHttpClient.saveToFile(this.key, this.file);
            // The elapsed milliseconds are cast to int for the tracker event, which is sent
            // whether or not the save succeeded.
            TrackerFacade.trackEvent("Lrc loading Page", "Time", "", (int)(System.currentTimeMillis()-start));
            return saved;
        }
    }

    protected void deliverResult(Boolean success) {
        super.onPostExecute(success);

        if (callback != null) {
            callback.onFileLoaded(this.key, this.file, success);
        }
    }

    @Override
    protected Object doInBackground(Object[] params){
        return loadFile((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onFileStarted(key, file);
        }
    }
}
