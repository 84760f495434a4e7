/*
 * Task that delivers the stored RecognitionState to the wrapped listener's onResult when it runs.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.network.state.RecognitionState;

class InvokeResultTask implements Runnable {
	final MainThreadListener outer;
	final RecognitionState resultState;

	InvokeResultTask(MainThreadListener recognizeListener,
			RecognitionState resultState) {
		outer = recognizeListener;
		this.resultState = resultState;
	}

	@Override
	public void run() {
		outer.listener.onResult(resultState);
	}
}
