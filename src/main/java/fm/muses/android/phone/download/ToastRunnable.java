/*
 * Shows a short toast with the manager's context; run it on a thread with a Looper, such as the
 * main thread.
 */
package fm.muses.android.phone.download;

import android.widget.Toast;

/**
 * 显示Toast
 * */
class ToastRunnable implements Runnable {
	final DownloadManager manager;
	final String message;
	ToastRunnable(DownloadManager dm, String msg) {
		manager = dm;
		message = msg;
	}
	public void run() {
		Toast.makeText(manager.context, message, Toast.LENGTH_SHORT).show();
	}
}
