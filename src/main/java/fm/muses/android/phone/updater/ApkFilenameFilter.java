/*
 * Accepts file names ending in ".apk" (case-sensitive) so that deleteOldApks can remove them.
 */
package fm.muses.android.phone.updater;

import java.io.File;
import java.io.FilenameFilter;

class ApkFilenameFilter implements FilenameFilter {
	final ApkDownloadTask task;

	ApkFilenameFilter(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public boolean accept(File file, String filename) {
		return filename.endsWith(".apk");
	}
}
