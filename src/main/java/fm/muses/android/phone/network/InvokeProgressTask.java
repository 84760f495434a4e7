/*
 * Task that calls the wrapped listener's onProgress with the stored value.
 */
package fm.muses.android.phone.network;

class InvokeProgressTask implements Runnable {
	final MainThreadListener outer;
	final float progress;

	InvokeProgressTask(MainThreadListener recognizeListener, float progress) {
		outer = recognizeListener;
		this.progress = progress;
	}

	@Override
	public void run() {
		outer.listener.onProgress(progress);
	}
}
