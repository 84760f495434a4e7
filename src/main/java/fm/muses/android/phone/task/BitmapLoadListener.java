/*
 * Callbacks a BitmapLoadTask makes on the main thread, before loading and with the result.
 */
package fm.muses.android.phone.task;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    public void onLoadStarted(String url);
    public void onBitmapLoaded(String url, Bitmap bmp);
}
