/*
 * Runs an UpdateRequest on an AsyncTask and forwards lifecycle events to an optional callback:
 * onStart before the work, onResult with the parsed object unless cancelled, and onCancelled after
 * cancellation. The blocking execute runs in doInBackground, and the callback methods run on the
 * UI thread.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.os.AsyncTask;

/**
 * 简单异步任务包装类。
 */
public class UpdateTask extends AsyncTask {
	private UpdateRequest request;
	private UpdateCallback callback;

	public UpdateTask(UpdateRequest request, UpdateCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	protected Object fetch(Void... params) {
		return request.execute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancelled();
		}
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (callback != null && !isCancelled()) {
			callback.onResult(o);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
}
