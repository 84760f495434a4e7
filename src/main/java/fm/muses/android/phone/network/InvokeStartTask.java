/*
 * Task that calls the wrapped listener's onStart.
 */
package fm.muses.android.phone.network;

class InvokeStartTask implements Runnable {
	final MainThreadListener outer;

	InvokeStartTask(MainThreadListener recognizeListener) {
		outer = recognizeListener;
	}

	@Override
	public void run() {
		outer.listener.onStart();
	}
}
