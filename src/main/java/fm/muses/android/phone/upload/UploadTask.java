package fm.muses.android.phone.upload;

import fm.muses.android.phone.network.DataUploader;

/**
 * Wraps one file path; run passes it to DataUploader.uploadSnippet.
 */
public class UploadTask implements Runnable {
	private String path;
	
	public UploadTask(String path) {
		this.path = path;
	}

	public void run() {
		DataUploader.getInstance().uploadSnippet(this.path);
	}
}
