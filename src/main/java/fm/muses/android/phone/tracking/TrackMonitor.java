/*
 * Buffers tracking records in TrackDatabase and uploads them in batches. enqueueTrack hands a
 * TrackInsertTask to the shared TaskQueue. start arms a MonitorTick on the main-looper Handler,
 * which schedules a FlushTask on the same queue each interval while rows exist. flushPending reads
 * up to 100 rows, groups them by type and gzips each group into one CRLF-separated body. It posts
 * the body and deletes the rows only when the post succeeds. Inserts and flushes share the single
 * queue worker, so they run one after another.
 */
package fm.muses.android.phone.tracking;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import fm.muses.android.phone.http.HttpResultUtils;
import fm.muses.android.phone.http.HttpRequestBuilder;
import fm.muses.android.phone.http.HttpResult;
import fm.muses.android.phone.http.HttpUtils;
import fm.muses.android.phone.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class TrackMonitor {
    /**
     * Read by MonitorTick before it schedules a flush.
     */
    boolean started;
    Handler handler;
    private TaskQueue queue;
    /**
     * Sent with every upload: the body is gzip-compressed and the connection is not kept alive.
     */
    private static Header headers[] = {
        new BasicHeader("Connection", "Close"), new BasicHeader("Content-Encoding", "gzip")
    };
    private Runnable tickTask;

    /**
     * Column indexes are found from the first cursor seen and reused for all later cursors of any
     * instance, which all come from the same tracks table.
     */
    private static boolean columnsResolved;
    private static int idColumn;
    private static int typeColumn;
    private static int contentColumn;

    /**
     * A null queue is accepted, as DeviceTracker passes; such an instance can only use
     * sendPayload, because enqueueTrack and scheduleFlush call the queue.
     */
    public TrackMonitor(TaskQueue queue) {
        started = false;
        handler = null;
        this.queue = null;
        tickTask = new MonitorTick(this);
        this.queue = queue;
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding each key and value after
     * normalizing the values of cat, act and label. Order follows HashMap iteration: a map holding
     * val=1 and t=5 gives "val=1&t=5" or "t=5&val=1", and an empty map gives an empty string.
     */
    public static String encodeParams(HashMap params) {
        StringBuilder sb = new StringBuilder();
        String k;
        for(Iterator iterator = params.keySet().iterator(); iterator.hasNext(); sb.append('&')) {
            k = (String)iterator.next();
            String v = (String)params.get(k);
            if(k.equals("cat") || k.equals("act") || k.equals("label")) {
                v = HttpUtils.normalizeUrl(v);
            }
            sb.append(Uri.encode(k));
            sb.append('=');
            sb.append(Uri.encode(v));
        }

        // Each pass appends a '&' after its pair, so the last one is removed here.
        if(sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private HashMap groupByType(Cursor cursor) {
        resolveColumns(cursor);
        HashMap map = new HashMap();
        // Rewinds to before the first row so the loop reads every row, wherever the cursor was
        // left.
        cursor.moveToPosition(-1);
        while(cursor.moveToNext()) {
            String id = cursor.getString(idColumn);
            String type = cursor.getString(typeColumn);
            String content = cursor.getString(contentColumn);
            TrackItem item = new TrackItem(id, type, content);
            if(!map.containsKey(type)) {
                ArrayList items = new ArrayList();
                map.put(type, items);
                items.add(item);
            } else {
                ArrayList existing = (ArrayList)map.get(type);
                existing.add(item);
            }
        }
        return map;
    }

    private void postToUrl(String url, HttpEntity httpEntity) throws IOException {
        Logger.debugFormat("TrackMonitor", "post to url %s", new Object[]{
            url
        });
        HttpRequestBuilder builder = new HttpRequestBuilder(url);
        HttpResult result = builder.setEntity(httpEntity).setHeaders(headers).setMethod("POST").setKeepAlive(false).build().executeDefault();
        HttpResultUtils.checkResult(result);
        HttpResultUtils.consumeEntity(result.entity);
    }

    /**
     * Returns null when compression fails, since the exception is logged and not rethrown.
     */
    private byte[] gzip(String text) throws IOException {
        byte compressed[] = null;
        ByteArrayOutputStream byteStream = null;
        GZIPOutputStream gzipStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(text.getBytes("UTF-8"));
            // finish writes the gzip trailer; reading the buffer before it would give an
            // incomplete stream.
            gzipStream.finish();
            compressed = byteStream.toByteArray();
        } catch(Exception exception) {
            Logger.errorThrowable("TrackMonitor", exception);
        } finally {
            if(gzipStream != null)
                gzipStream.close();
            if(byteStream != null)
                byteStream.close();
        }
        return compressed;
    }
    private static void resolveColumns(Cursor cursor) {
        if(!columnsResolved) {
            columnsResolved = true;
            idColumn = cursor.getColumnIndex("_id");
            typeColumn = cursor.getColumnIndex("type");
            contentColumn = cursor.getColumnIndex("content");
        }
    }

    /**
     * Only whether the query returns any row matters; a null cursor counts as empty, so no flush
     * is scheduled.
     */
    final boolean isQueueEmpty() {
        boolean empty;
        Cursor cursor = TrackDatabase.getInstance().queryTracks(100);
        if(cursor == null) {
            Logger.error("TrackMonitor", "cursor is null");
            empty = true;
        } else {
            if(cursor.getCount() == 0) {
                empty = true;
            } else {
                empty = false;
            }
            cursor.close();
        }
        return empty;
    }

    /**
     * Runs the flush on the queue worker instead of the main-looper thread that calls this from
     * MonitorTick.
     */
    final void scheduleFlush() {
        FlushTask task = new FlushTask(this);
        queue.enqueue(task);
    }


    final void flushPending() {
        // At most 100 rows go out per flush; the rest wait for a later tick.
        Cursor cursor = TrackDatabase.getInstance().queryTracks(100);
        if(cursor == null) {
            Logger.error("TrackMonitor", "cursor is null");
            return;
        }
        HashMap grouped = groupByType(cursor);
        cursor.close();

        for(Iterator iterator = grouped.values().iterator(); iterator.hasNext();) {
            ArrayList list = (ArrayList)iterator.next();
            StringBuilder body = new StringBuilder();
            String url = null;
            // Every item is followed by CRLF: two conch rows with contents a and b give the body a
            // CRLF b CRLF, posted to the base URL plus track/pvs.gif. The URL is taken from each
            // item, and all items in a group share the group's type.
            for(Iterator itemIterator = list.iterator(); itemIterator.hasNext(); body.append("\r\n")) {
                TrackItem item = (TrackItem)itemIterator.next();
                url = TrackSession.getInstance().getTrackUrl(item.getType());
                body.append(item.getContent());
            }

            // Only groups whose post succeeds are deleted; a failed group stays in the table and
            // goes out again on a later flush.
            if(sendPayload(url, body.toString()))
                TrackDatabase.getInstance().deleteTracks(list);
        }
    }

    /**
     * The Handler binds to the main Looper, so the first session call may come from any thread
     * (FirstRunThread has none). The first tick comes one full interval after start.
     */
    public synchronized void start() {
        if(!started) {
            handler = new Handler(Looper.getMainLooper());
            started = true;
            handler.postDelayed(tickTask, TrackSession.getInstance().getIntervalMillis());
        }
    }

    public void enqueueTrack(String type, HashMap params) {
        TrackInsertTask task = new TrackInsertTask(this, params, type);
        queue.enqueue(task);
    }

    /**
     * True only when both compression and the POST finish without an exception; each failure is
     * logged and reported as false.
     */
    public boolean sendPayload(String url, String content) {
        boolean sent = false;
        try {
            byte bytes[] = gzip(content);
            postToUrl(url, new ByteArrayEntity(bytes));
            sent = true;
        } catch(IOException ex) {
            Logger.errorThrowable("TrackMonitor", ex);
        } catch(Exception ex) {
            Logger.errorThrowable("TrackMonitor", ex);
        }
        return sent;
    }

    /**
     * Stopping also stops the queue worker, so tasks still in the queue are left unrun, and it
     * cancels the pending tick.
     */
    public synchronized void stop() {
        if(started) {
            if(queue != null)
                queue.stop();
            handler.removeCallbacks(tickTask);
            started = false;
        }
    }
}
