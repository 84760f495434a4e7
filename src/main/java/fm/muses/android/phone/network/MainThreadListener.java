/*
 * Wraps a RecognizeListener so that each callback is posted as an Invoke task to a Handler and
 * runs later on that Handler's thread. Posts run in the order they are made, and a data array is
 * passed on as the same reference.
 */
package fm.muses.android.phone.network;

import android.os.Handler;

import fm.muses.android.phone.network.state.RecognitionState;

/**
 * 主线程的RecognizeListener
 * 
 * 
 */
public class MainThreadListener implements RecognizeListener {
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
	 * that thread runs every callback.
	 */
	private Handler handler = new Handler();

	RecognizeListener listener;

	public MainThreadListener(RecognizeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart() {
		handler.post(new InvokeStartTask(this));
	}

	@Override
	public void onProgress(float progress) {
		handler.post(new InvokeProgressTask(this, progress));
	}

	@Override
	public void onStatus(int status) {
		handler.post(new InvokeStatusTask(this, status));
	}

	@Override
	public void onResult(RecognitionState result) {
		handler.post(new InvokeResultTask(this, result));
	}

	@Override
	public void onData(byte[] data) {
		handler.post(new InvokeDataTask(this, data));
	}

	@Override
	public void onStop() {
		handler.post(new InvokeStopTask(this));
	}
}
