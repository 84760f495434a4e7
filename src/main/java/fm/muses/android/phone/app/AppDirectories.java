/*
 * Resolves the app's working directories under a "YinYueLieShou" folder in the directory that
 * StorageHelper reports. Each call rebuilds the path and creates the root and the subdirectory
 * when they are absent. If a plain file occupies a subdirectory's name, it is deleted and a
 * directory is made in its place.
 */
package fm.muses.android.phone.app;

import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.StorageHelper;

import java.io.File;

public class AppDirectories {
    private File getOrCreateDir(final String subDir) {
        File dir = getRootDir();
        File sub = new File(dir, subDir);
        ensureDirectory(sub);
        return sub;
    }

    private static void ensureDirectory(final File file) {
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // A file with the directory's name is removed so that the directory can be created at
            // that path.
            if (file.isFile()) {
                file.delete();
                file.mkdirs();
            }
        }
    }

    private File getRootDir() {
        // Missing external storage is only logged. The path is still built and returned.
        if (!StorageHelper.isMounted()) {
            Logger.error("SdcardManager", "No Sdcrad");
        }
        File cacheDir = new File (StorageHelper.getStorageDirectory(), "YinYueLieShou");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    @Deprecated
    public File getLyricDir() {
        return getOrCreateDir("lyric");
    }

    public File getDownloadDir() {
        return getOrCreateDir("download");
    }

    public File getImageDir() {
        return getOrCreateDir("images");
    }

    public File getTempDir() {
        return getOrCreateDir("temp");
    }
}
