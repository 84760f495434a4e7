package fm.muses.android.phone.download;

import android.widget.Toast;

/**
 * 显示Toast
 * */
class ToastRunnable implements Runnable {
	final DownloadManager _dm;
	final String _msg;
	ToastRunnable(DownloadManager dm, String msg) {
		_dm = dm;
		_msg = msg;
	}
	/**
	 * Toast.makeText needs a thread with a Looper, so run this on one.
	 */
	public void run() {
		Toast.makeText(_dm.context, _msg, Toast.LENGTH_SHORT).show();
	}
}
