/*
 * A DownloadTask is built from a downloads row and, once the queue starts it, runs transfer on its
 * own thread. transfer claims the row by moving it from PENDING to RUNNING, but only while control
 * is 0. It then checks the network and sends a GET or POST, with a Range header when a partial
 * file can be resumed. It streams into the file, re-reading the row after every buffer. The
 * outcome is written back as SUCCESS, a failure code, a retry or a network wait. run then removes
 * the task from DownloadQueue and starts a new scan.
 */
package fm.muses.android.phone.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.RemoteViews;

import fm.muses.android.phone.R;
import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.http.ServerRedirect;
import fm.muses.android.phone.ui.activites.DownloadsActivity;
import fm.muses.android.phone.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * One download: the fields of its row, and the transfer that the queue starts. The transfer
 * fetches the URI into local_filename, going on from bytes_so_far with a Range request when the
 * partial file is there, and stops at the next read once the row is paused, removed or no longer
 * allowed on the network.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * These fields mirror the row as read at construction; the transfer updates bytesSoFar,
     * totalSize and allowedNetworkTypes in place.
     */
    public long id;
    public int control;
    public String title;
    public String description;
    public long bytesSoFar;
    public long totalSize;
    public String etag;
    public String localFilename;
    public String mediaType;
    public int fileCategory;
    public long lastModified;
    public String uri;
    public int allowedNetworkTypes;

    /**
     * Status at construction time; refresh compares it with the newly computed status to decide
     * whether to rewrite it.
     */
    int status;
    int numFailed;
    String referer;
    String cookie;
    String method;
    String body;
    DownloadManager host;

    /**
     * Leaves host null; only the cursor constructor prepares a task that can transfer.
     */
    public DownloadTask() {
    }

    /** Reads the raw row (all columns) the cursor is on. */
    DownloadTask(DownloadManager host, Cursor c) {
        this.host = host;
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must select every column read here.
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        control = c.getInt(c.getColumnIndexOrThrow("control"));
        status = c.getInt(c.getColumnIndexOrThrow("status"));
        numFailed = c.getInt(c.getColumnIndexOrThrow("num_failed"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        description = c.getString(c.getColumnIndexOrThrow("description"));
        bytesSoFar = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
        totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
        etag = c.getString(c.getColumnIndexOrThrow("etag"));
        localFilename = c.getString(c.getColumnIndexOrThrow("local_filename"));
        uri = c.getString(c.getColumnIndexOrThrow("uri"));
        allowedNetworkTypes = c.getInt(c.getColumnIndexOrThrow("allowed_network_types"));
        referer = c.getString(c.getColumnIndexOrThrow("referer"));
        cookie = c.getString(c.getColumnIndexOrThrow("cookie"));
        method = c.getString(c.getColumnIndexOrThrow("method"));
        body = c.getString(c.getColumnIndexOrThrow("body"));
    }

    public String getFilePath() {
        return localFilename;
    }

    /** Whether this download may use the active network (false when there is none). */
    public boolean isAllowedOnNetwork() {
        // Goes through the singleton rather than host.
        NetworkInfo info = DownloadManager.getInstance().getNetworkInfo();
        if (info == null) {
            return false;
        }
        // Any type other than Wi-Fi counts as mobile. For example, allowed types of NETWORK_WIFI
        // alone on a cellular connection give false.
        int flag = info.getType() == ConnectivityManager.TYPE_WIFI
                ? Downloads.NETWORK_WIFI : Downloads.NETWORK_MOBILE;
        return (allowedNetworkTypes & flag) != 0;
    }

    /** Runs the transfer on its own thread. */
    public void start() {
        // The thread is named after the row id, for example download-12.
        new Thread(this, "download-" + id).start();
    }

    public void run() {
        try {
            transfer();
        } catch (IOException e) {
            Logger.error(TAG, "download " + id + " failed: " + e);
            onNetworkError();
        } catch (RuntimeException e) {
            Logger.error(TAG, "download " + id + " failed: " + e);
            fail(DownloadStatus.UNKNOWN_ERROR);
        } finally {
            // Runs after success, failure or an early return alike, so the queue slot is always
            // freed.
            DownloadQueue.getInstance().dequeue(id);
            // A row resumed while this transfer was still stopping is picked up now.
            host.attachThread(new DownloadThread(host));
        }
    }

    /**
     * condition guards the write. With "control=0", a row paused or removed in the meantime keeps
     * its state. update's result tells whether the row matched, and only then is the change
     * announced.
     */
    private boolean setStatus(int newStatus, String condition) {
        ContentValues values = new ContentValues();
        values.put("status", newStatus);
        boolean updated = host.downloads().update(id, values, condition);
        if (updated) {
            host.downloads().changed(id, true);
        }
        return updated;
    }

    /** The row's control, or -1 once it is removed; also takes up its allowed network types. */
    private int readControl() {
        // Read fresh for each buffer, so a pause, a removal or a new Wi-Fi setting from reload
        // takes effect during the transfer.
        Cursor c = host.downloads().queryRows("_id=?", new String[]{String.valueOf(id)});
        int result = -1;
        if (c.moveToFirst()) {
            result = c.getInt(c.getColumnIndexOrThrow("control"));
            allowedNetworkTypes = c.getInt(c.getColumnIndexOrThrow("allowed_network_types"));
        }
        c.close();
        return result;
    }

    private HttpRequestBase buildRequest(File file) throws IOException {
        String url = ServerRedirect.rewrite(uri);
        HttpRequestBase request;
        if ("POST".equalsIgnoreCase(method)) {
            HttpPost post = new HttpPost(url);
            // A null body is sent as an empty UTF-8 string.
            post.setEntity(new StringEntity(body == null ? "" : body, "UTF-8"));
            request = post;
        } else {
            request = new HttpGet(url);
        }
        if (!TextUtils.isEmpty(referer)) {
            request.addHeader("Referer", referer);
        }
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        // Resumes only when the file on disk is exactly bytesSoFar long. For example, 40000 saved
        // bytes and a 40000-byte file send "bytes=40000-". Any mismatch restarts from zero.
        if (bytesSoFar > 0 && file.length() == bytesSoFar) {
            request.addHeader("Range", "bytes=" + bytesSoFar + "-");
            if (etag != null) {
                // If the ETag no longer matches, If-Range makes the server send the whole file as
                // a 200, which transfer then writes from the start.
                request.addHeader("If-Range", etag);
            }
        } else {
            bytesSoFar = 0;
        }
        return request;
    }

    private void transfer() throws IOException {
        // Claims the row; if a pause or another task has already moved it off PENDING, nothing
        // more is done.
        if (!setStatus(DownloadStatus.RUNNING, "control=0 AND status=" + DownloadStatus.PENDING)) {
            return;
        }
        // Checked after the claim, so the row moves from RUNNING straight to a waiting status.
        if (!host.isOnline()) {
            setStatus(DownloadStatus.WAITING_FOR_NETWORK, null);
            return;
        }
        if (!isAllowedOnNetwork()) {
            setStatus(DownloadStatus.QUEUED_FOR_WIFI, null);
            return;
        }
        File file = new File(localFilename);
        HttpResponse response = AppHttpClient.createDefaultClient().execute(buildRequest(file));
        int code = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // Any other reply ends the download. 4xx and 5xx codes are stored as the status, and
        // others become UNKNOWN_ERROR (491). The body is consumed so the connection is freed.
        if (code != 200 && code != 206) {
            Logger.error(TAG, "download " + id + " server reply " + code);
            if (entity != null) {
                entity.consumeContent();
            }
            fail(code >= 400 && code < 600 ? code : DownloadStatus.UNKNOWN_ERROR);
            return;
        }
        // 206 means the Range was honoured and bytes are appended. 200 means a full body, so the
        // count restarts and the file is overwritten.
        boolean append = code == 206;
        if (!append) {
            bytesSoFar = 0;
        }
        long length = entity.getContentLength();
        // An unknown length stays -1. For example, 40000 bytes already saved plus a 60000-byte
        // partial body gives 100000.
        totalSize = length < 0 ? -1 : bytesSoFar + length;
        Header tag = response.getFirstHeader("ETag");
        ContentValues values = new ContentValues();
        values.put("total_size", totalSize);
        // Kept for the If-Range header on a later resume.
        values.put("etag", tag == null ? null : tag.getValue());
        values.put("media_type", entity.getContentType() == null ? null : entity.getContentType().getValue());
        host.downloads().update(id, values, null);

        // Creates any missing directories of the target path.
        file.getParentFile().mkdirs();
        long started = System.currentTimeMillis();
        // Counts only this run's bytes, unlike bytesSoFar, and is stored as download_size.
        long received = 0;
        // Starting at 0 makes the first buffer save progress right away.
        long saved = 0;
        Notification notification = buildNotification();
        InputStream in = entity.getContent();
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                bytesSoFar += count;
                received += count;
                int rowControl = readControl();
                // Any nonzero control, or a network this row may not use, stops the loop; the
                // finally block still closes both streams.
                if (rowControl != 0 || !isAllowedOnNetwork()) {
                    stop(rowControl, file);
                    return;
                }
                long now = System.currentTimeMillis();
                // Writes progress to the database at most every 500 ms.
                if (now - saved >= 500) {
                    saved = now;
                    saveProgress();
                }
                // The timestamp is shared through the engine, so all tasks together notify about
                // once a second. For example, 30000 of 120000 bytes shows 25; an unknown or zero
                // size shows 0.
                if (now - host.getLastTime() >= 1000) {
                    host.notifyProgress(totalSize > 0 ? bytesSoFar * 100 / totalSize : 0, notification);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // Reached only when the stream ended normally.
        values = new ContentValues();
        values.put("status", DownloadStatus.SUCCESS);
        values.put("bytes_so_far", bytesSoFar);
        // total_size becomes the bytes actually written, replacing -1 when the length was unknown.
        values.put("total_size", bytesSoFar);
        values.put("download_size", received);
        values.put("download_time", System.currentTimeMillis() - started);
        // Because of the control=0 condition, a row paused at the very end isn't marked
        // successful, and no alert or final notification follows.
        if (host.downloads().update(id, values, "control=0")) {
            host.downloads().changed(id, true);
            // Replaces the ongoing flag, so the finished notification can be dismissed and closes
            // when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            host.notifyProgress(100, notification);
            Notifier.playAlert(host.context, DownloadConfig.getInstance().getPromptModes());
        }
    }

    private void saveProgress() {
        ContentValues values = new ContentValues();
        values.put("bytes_so_far", bytesSoFar);
        host.downloads().update(id, values, null);
        host.downloads().changed(id, false);
    }

    /** Stops a transfer: a removed row loses its file, a held one keeps its bytes. */
    private void stop(int rowControl, File file) {
        // -1 from readControl means the row is gone, so its partial file is deleted.
        if (rowControl == -1) {
            file.delete();
        } else {
            saveProgress();
            // Control 0 here means the network check caused the stop, so the row waits for Wi-Fi.
            // A nonzero control leaves the status as it is.
            if (rowControl == 0) {
                setStatus(DownloadStatus.QUEUED_FOR_WIFI, "control=0");
            }
        }
    }

    private void fail(int code) {
        // The toast appears only if the row was still unpaused and the status was written.
        if (setStatus(code, "control=0")) {
            host.showToast(host.context.getString(R.string.download_failed_remind));
        }
    }

    /** Offline the row waits for the network; else it is retried up to the configured count. */
    private void onNetworkError() {
        // Keeps the bytes already written, so a retry can resume with Range.
        if (bytesSoFar > 0) {
            saveProgress();
        }
        if (!host.isOnline()) {
            setStatus(DownloadStatus.WAITING_FOR_NETWORK, "control=0");
        } else if (numFailed + 1 >= DownloadConfig.getInstance().getRetryNum()) {
            fail(DownloadStatus.UNKNOWN_ERROR);
        } else {
            ContentValues values = new ContentValues();
            values.put("num_failed", numFailed + 1);
            host.downloads().update(id, values, null);
            // processQueue doesn't pick up WAITING_TO_RETRY. The refresh in the DownloadThread
            // started by run's finally block turns it back into PENDING if the network allows.
            setStatus(DownloadStatus.WAITING_TO_RETRY, "control=0");
        }
    }

    private Notification buildNotification() {
        Context context = host.context;
        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        // Ongoing, so it can't be dismissed while the transfer runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.version_notification);
        views.setTextViewText(R.id.notification_title, title);
        notification.contentView = views;
        Intent intent = new Intent(context, DownloadsActivity.class);
        intent.putExtra("is_completed", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and identical extras give every download the same PendingIntent.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return notification;
    }
}
