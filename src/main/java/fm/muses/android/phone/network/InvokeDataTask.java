/*
 * Task that calls the wrapped listener's onData with the stored array.
 */
package fm.muses.android.phone.network;

class InvokeDataTask implements Runnable {
	final MainThreadListener outer;
	final byte[] data;

	InvokeDataTask(MainThreadListener recognizeListener, byte[] data) {
		outer = recognizeListener;
		this.data = data;
	}

	@Override
	public void run() {
		outer.listener.onData(data);
	}
}
