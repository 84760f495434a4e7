/*
 * Narrows a directory listing to names ending in UploadDataService.DAT_SUFFIX, the stored upload
 * files to requeue.
 */
package fm.muses.android.phone.upload;

import java.io.File;
import java.io.FilenameFilter;

class StoredFileFilter implements FilenameFilter {
	final UploadDataService service;
	
	StoredFileFilter(UploadDataService service) {
		this.service = service;
	}
	
	public boolean accept(File file, String name) {
		return name.endsWith(UploadDataService.DAT_SUFFIX);
	}
}
