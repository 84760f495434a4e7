/*
 * Loads one bitmap for a key off the main thread through ThumbnailCache. It tells the listener on
 * the main thread when the work starts and when the bitmap arrives, passing the bitmap through
 * unchecked.
 */
package fm.muses.android.phone.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import fm.muses.android.phone.util.ThumbnailCache;

class BitmapLoadTask extends AsyncTask {
    private String key;

    private BitmapLoadListener listener;

    BitmapLoadTask(String key, BitmapLoadListener listener) {
        super();

        this.key = key;
        this.listener = listener;
    }

    protected Bitmap decodeBitmap(Void... params) {
        return ThumbnailCache.getInstance().loadImage(this.key);
    }

    protected void deliverResult(Bitmap bmp) {
        super.onPostExecute(bmp);

        if (listener != null) {
            listener.onBitmapLoaded(this.key, bmp);
        }
    }

    @Override
    protected Object doInBackground(Object[] params){
        // The cast expects the Void[] that BitmapLoader hands to execute; the key comes from the
        // constructor, not from params.
        return decodeBitmap((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask calls onCancelled instead of this after a cancel, so a cancelled load reports
        // its start but never a result.
        deliverResult((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onLoadStarted(key);
        }
    }
}
