package fm.muses.android.codec;

import fm.muses.android.phone.upload.UploadDataService;
import fm.muses.android.phone.util.Logger;

import java.io.File;

/**
 * Hands a finished recording ("<millis>-<sessionId>") to the snippet upload, which takes only
 * files named with UploadDataService.DAT_SUFFIX and uploads them in the background.
 */
public class AudioUploadHelper {
    static final String TAG = AudioUploadHelper.class.getSimpleName();

    public static void uploadAsync(String path, String report) {
        File target = new File(path + UploadDataService.DAT_SUFFIX);
        if (!new File(path).renameTo(target)) {
            Logger.warn(TAG, "can't prepare upload of " + path);
            return;
        }
        Logger.info(TAG, "upload " + target + "\n" + report);
        UploadDataService.uploadData(target.getAbsolutePath());
    }
}
