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
		synchronized (service) {
			if (path != null) {
				service.enqueue(path);
			} else {
				service.queueStoredFiles();
			}
		}
		
		while (true) {
			UploadTask task;
			// Polled under the service's lock, which onStartCommand holds while it decides to
			// enqueue, so a path added at the end is never left behind.
			synchronized (service) {
				task = (UploadTask) service.pending.poll();
				if (task == null) {
					// done with processing
					service.worker = null;
					break;
				}
			}
			task.run();
		}
		
		service.stopSelf();
	}
}
