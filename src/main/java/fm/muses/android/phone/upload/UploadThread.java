package fm.muses.android.phone.upload;

import android.os.Process;

class UploadThread extends Thread {
	final UploadDataService service;
	private String path;
	
	public UploadThread(UploadDataService service, String path) {
		super();
		this.service = service;
		this.path = path;
	}
	
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		// With a path only that file is queued; without one the stored files are queued instead.
		if (path != null) {
			service.enqueue(path);
		} else {
			service.queueStoredFiles();
		}
		
		while (!service.pending.isEmpty()) {
			UploadTask task = (UploadTask) service.pending.poll();
			task.run();
		}
		
		// done with processing
		service.worker = null;
		service.stopSelf();
	}
}
