package fm.muses.android.phone.network;

/**
 * Replays onStatus with the captured status on the handler's thread.
 */
class InvokeIntTask implements Runnable {
	final MainThreadListener outer;
	final int status;

	InvokeIntTask(MainThreadListener recognizeListener, int status) {
		outer = recognizeListener;
		this.status = status;
	}

	@Override
	public void run() {
		outer.listener.onStatus(status);
	}
}
