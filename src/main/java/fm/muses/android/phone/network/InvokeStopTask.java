/*
 * Task that calls the wrapped listener's onStop.
 */
package fm.muses.android.phone.network;

class InvokeStopTask implements Runnable {
	final MainThreadListener outer;

	InvokeStopTask(MainThreadListener recognizeListener) {
		outer = recognizeListener;
	}

	@Override
	public void run() {
		outer.listener.onStop();
	}
}
