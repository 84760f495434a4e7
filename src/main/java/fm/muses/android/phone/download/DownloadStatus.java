package fm.muses.android.phone.download;

/**
 * Raw status codes kept in the downloads table. Cursors handed to the screens translate them to
 * android.app.DownloadManager's STATUS_* values and a reason (see Downloads).
 */
public class DownloadStatus {

    public static final int PENDING = 190;
    public static final int RUNNING = 192;
    public static final int PAUSED_BY_APP = 193;
    public static final int WAITING_TO_RETRY = 194;
    public static final int WAITING_FOR_NETWORK = 195;
    public static final int QUEUED_FOR_WIFI = 196;
    public static final int SUCCESS = 200;
    public static final int UNKNOWN_ERROR = 491;

    /** Pending, running, paused or waiting. */
    public static boolean isActive(int status) {
        return status >= 100 && status < 200;
    }

    /** Succeeded or failed for good. */
    public static boolean isFinished(int status) {
        return status >= 200 && status < 600;
    }
}
