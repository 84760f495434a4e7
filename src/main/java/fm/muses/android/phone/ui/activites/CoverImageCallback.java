/*
 * Receives the loaded cover bitmap for MusicDetailActivity and puts it into the activity's cover
 * view; the load-start callback does nothing.
 */
package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;

import fm.muses.android.phone.task.BitmapLoadListener;
import fm.muses.android.phone.util.Logger;

class CoverImageCallback implements BitmapLoadListener {
	
	final MusicDetailActivity activity;
	
	CoverImageCallback(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStarted(String path) {
	}

	@Override
	public void onBitmapLoaded(String path, Bitmap bitmap) {
		// A null bitmap leaves whatever image the cover view already shows untouched.
		if (bitmap != null) {
			Logger.debug(MusicDetailActivity.TAG, "setImageBitmap start");
			activity.coverView.setImageBitmap(bitmap);
			Logger.debug(MusicDetailActivity.TAG, "setImageBitmap end");
		}
	}
	
}
