/*
 * Runs queued uploads one at a time on a background UploadThread. Callers start it through
 * uploadData with a path extra. While holding the service's monitor, onStartCommand either adds
 * the path to pending when a worker exists or starts a new worker with it. The worker drains
 * pending and clears worker once it is empty, so the next start spawns a fresh thread. pending
 * exists only after onCreate has run.
 */
package fm.muses.android.phone.upload;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.ChildAbstractService;
import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.app.ServiceHost;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class UploadDataService extends ChildAbstractService {
	Queue pending;
	UploadThread worker;
	
	public final static String DAT_SUFFIX = ".dat";
	
	public UploadDataService(ServiceHost host) {
		super(host);
		pending = null;
	}

	final void queueStoredFiles() {
		// check temp dir for previously saved .dat files
		File datDir = AppConfig.getInstance().getTempDirSecondary();
		if (datDir.exists()) {
			File[] datList = datDir.listFiles(new StoredFileFilter(this));
			
			for (File datItem : datList) {
				pending.add(new UploadTask(datItem.getAbsolutePath()));
			}
		}
	}
	
	final void enqueue(String path) {
		if (path != null) {
			UploadTask task = new UploadTask(path);	
			pending.add(task);
		}
	}
	
	public static void uploadData(String path) {
		final AppConfig config = AppConfig.getInstance();
		final Context c = config.getContext();
		final Intent i = OverallService.createIntent(c, UploadDataService.class);
		i.putExtra("path", path);
		c.startService(i);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (pending == null) {
			pending = new LinkedList();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// new client of this service
		String path = null;
		
		if (intent != null) {
			path = intent.getStringExtra("path");
		}
		
		synchronized (this) {
			if (worker != null) {
				enqueue(path);
			} else {
				// With a null path, the new thread queues each stored .dat file in the secondary
				// temp directory instead.
				worker = new UploadThread(this, path);
				worker.start();
			}
		}
		
		return START_STICKY;
	}

}
