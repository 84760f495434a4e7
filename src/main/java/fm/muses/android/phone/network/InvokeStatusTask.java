/*
 * Task that calls the wrapped listener's onStatus with the stored code.
 */
package fm.muses.android.phone.network;

class InvokeStatusTask implements Runnable {
	final MainThreadListener outer;
	final int status;

	InvokeStatusTask(MainThreadListener recognizeListener, int status) {
		outer = recognizeListener;
		this.status = status;
	}

	@Override
	public void run() {
		outer.listener.onStatus(status);
	}
}
