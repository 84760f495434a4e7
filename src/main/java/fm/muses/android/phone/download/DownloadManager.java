/*
 * A process-wide singleton set up by init, which owns a lazily opened Downloads store and a
 * main-thread Handler for toasts. start launches a DownloadThread that runs two steps. refresh
 * rewrites the status of each active row no task holds, based on the current network. processQueue
 * then hands the resulting pending rows to DownloadQueue. Both steps synchronize on this instance,
 * so two threads can't scan and queue the same rows at once. DownloadTask calls back into it for
 * the network state, progress notifications and toasts.
 */
package fm.muses.android.phone.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import fm.muses.android.phone.R;
import fm.muses.android.phone.util.NetworkUtils;

/**
 * The download engine: brings the rows of the downloads table up to date with the network and
 * hands the pending ones to DownloadQueue, which runs up to three DownloadTasks at a time.
 */
public class DownloadManager implements DownloadHost {

    /**
     * One id for everything, so all downloads share and overwrite a single progress notification.
     */
    private static final int NOTIFICATION_ID = 74564;

    /**
     * Null until init runs; DownloadRegistry.reload checks for that.
     */
    private static DownloadManager instance = null;

    final Context context;

    private Downloads downloads;

    /**
     * Bound to the main looper, so toasts posted from download threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Time progress was last shown; DownloadTask compares against it to notify about once a second
     * at most.
     */
    private long lastTime;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context, so the singleton never holds the caller itself, such as
        // an activity.
        instance = new DownloadManager(context.getApplicationContext());
    }

    static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first callers share one Downloads instance.
     */
    synchronized Downloads downloads() {
        if (downloads == null) {
            downloads = new Downloads(context);
        }
        return downloads;
    }

    /** Runs refresh and processQueue on a DownloadThread. */
    void start() {
        attachThread(new DownloadThread(this));
    }

    void showToast(String msg) {
        handler.post(new ToastRunnable(this, msg));
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * progress is a percentage from 0 to 100 that fills both the text and the bar. Setting
     * lastTime first throttles the next call.
     */
    public void notifyProgress(long progress, Notification notification) {
        setLastTime(System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.notification_text, progress + "%");
        notification.contentView.setProgressBar(R.id.notification_pb, 100, (int) progress, false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification);
    }

    /**
     * The intent's content is ignored; any start command triggers a scan.
     */
    public void handleIntent(Intent intent) {
        start();
    }

    public void attachThread(Thread thread) {
        thread.start();
    }

    public NetworkInfo getNetworkInfo() {
        return NetworkUtils.getActiveNetworkInfo(context);
    }

    public boolean isOnline() {
        return NetworkUtils.isOnline(context);
    }

    /**
     * Unfinished, unpaused rows that no task holds become pending, or wait for the network or
     * for Wi-Fi when the connection doesn't allow them.
     */
    public synchronized void refresh() {
        DownloadQueue queue = DownloadQueue.getInstance();
        // control=0 leaves out paused or held rows, and status<200 keeps only active ones.
        Cursor c = downloads().queryRows("control=0 AND status<200", null);
        while (c.moveToNext()) {
            DownloadTask task = new DownloadTask(this, c);
            // A row already in the queue is left to its task, which manages its status.
            if (queue.isQueued(task.id)) {
                continue;
            }
            // Being offline is checked before the Wi-Fi rule. No connection gives
            // WAITING_FOR_NETWORK (195). A row without the mobile flag on a cellular link gives
            // QUEUED_FOR_WIFI (196). Otherwise the row becomes PENDING (190).
            int status = !isOnline() ? DownloadStatus.WAITING_FOR_NETWORK
                    : task.isAllowedOnNetwork() ? DownloadStatus.PENDING : DownloadStatus.QUEUED_FOR_WIFI;
            // Writing only on a change avoids announcing rows whose status stays the same.
            if (status != task.status) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                downloads().update(task.id, values, null);
                downloads().changed(task.id, true);
            }
        }
        c.close();
    }

    /** Queues every pending row that the queue doesn't hold yet. */
    public synchronized void processQueue() {
        DownloadQueue queue = DownloadQueue.getInstance();
        // Same control=0 filter as refresh, so rows paused since then are skipped.
        Cursor c = downloads().queryRows("control=0 AND status=?",
                new String[]{String.valueOf(DownloadStatus.PENDING)});
        while (c.moveToNext()) {
            DownloadTask task = new DownloadTask(this, c);
            // Prevents a second task for a row that is still transferring.
            if (!queue.isQueued(task.id)) {
                queue.enqueue(task);
            }
        }
        c.close();
    }
}
