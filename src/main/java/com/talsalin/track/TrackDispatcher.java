/*
 * Persists tracked events and uploads them in batches. recordEvent turns an event into a row and
 * queues a TrackInsertTask. Posts are queued as PostTrackTask on the same single-worker TaskQueue,
 * so inserts and posts run one after another. postTrack reads up to 100 stored rows, drops invalid
 * ones, wraps the rest with the device header and posts them. It deletes the batch only after the
 * server reports success, so a failed round leaves the rows for a later one.
 */
package com.talsalin.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.talsalin.SdkConfigs;
import com.talsalin.util.HttpRequestClient;
import com.talsalin.util.Logger;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackDispatcher {

    /**
     * Created in start on the calling thread, so it posts to that thread's Looper.
     */
    Handler handler;
    private Runnable periodicReportTask = new PeriodicReportTask(this);

    /**
     * Its worker runs every insert and post task in submission order.
     */
    TaskQueue taskQueue = null;
    DeviceInfo deviceInfo = null;
    TrackDbHelper trackDb = null;

    //控制是否处于上报状态 ， 避免重复上报
    boolean posting = false;

    //首次上报的延迟（毫秒）
    int flushDelayMs = 0;

    /**
     * Cursor column indices, resolved from the first cursor readTracks sees and reused for every
     * later one.
     */
    private static int idColumn;
    private static int typeColumn;
    private static int contentColumn;
    private static int recordTimeColumn;

    private static boolean columnsResolved;

    boolean started;

    /**
     * Static, so a URL set by any dispatcher applies to all of them.
     */
    static String uploadUrl = "http://collector.example/track/1/logs";

    public TrackDispatcher(Context context, String uploadUrl, int flushInterval) {
        if (!TextUtils.isEmpty(uploadUrl)) {
            // E.g. a base of "X" becomes "X/track/1/logs"; an empty or null base keeps the
            // default.
            TrackDispatcher.uploadUrl = uploadUrl + "/track/1/logs";
        }
        flushDelayMs = flushInterval;
        // A 1 ms start delay. The queue starts here, so events recorded before start() are still
        // stored.
        taskQueue = new TaskQueue(1);
        taskQueue.start();
        deviceInfo = new DeviceInfo(context);
        trackDb = new TrackDbHelper(context);
        posting = false;
    }

    //异步启动
    public synchronized void start() {
        // Only the first call schedules the periodic task; later calls do nothing.
        if (!started) {
            handler = new Handler();
            started = true;
            posting = false;
            handler.postDelayed(this.periodicReportTask, this.flushDelayMs);
        }
    }

    final boolean isReportSending() {
        return posting;
    }

    /**
     * Queues a post when stored rows wait, as the periodic task asks.
     */
    final void sendReport() {
        if (!isTrackDbEmpty(this)) {
            enqueuePostTask(this);
        }
    }

    /**
     * Queues a post without first checking whether any rows are stored.
     */
    final void sendStartReport() {
        enqueuePostTask(this);
    }

    /**
     * Returns one TrackRecord per row, starting from the first row whatever the cursor's position.
     * The recordtime column must hold a decimal long, as recordEvent writes it.
     */
    static ArrayList readTracks(Cursor cursor) {
        if (!columnsResolved) {
            columnsResolved = true;
            idColumn = cursor.getColumnIndex("_id");
            typeColumn = cursor.getColumnIndex("type");
            contentColumn = cursor.getColumnIndex("content");
            recordTimeColumn = cursor.getColumnIndex("recordtime");
        }

        // Rewinds so that moveToNext starts at row 0.
        cursor.moveToPosition(-1);

        ArrayList records = new ArrayList();
        while (cursor.moveToNext()) {
            String id = cursor.getString(idColumn);
            String type = cursor.getString(typeColumn);
            String content = cursor.getString(contentColumn);
            String recordTime = cursor.getString(recordTimeColumn);
            TrackRecord trackRecord = new TrackRecord(id, type, content);
            trackRecord.setRecordTime(Long.parseLong(recordTime));
            records.add(trackRecord);
        }
        return records;
    }

    /**
     * Returns true only for HTTP 200 with a parsed response status of 0. A null response, a
     * missing status line or entity, or any exception gives false, which keeps the rows stored.
     */
    final boolean uploadContent(String url, String jsonString) {
        boolean uploaded = false;
        try {
            HttpResponse response = postToUri(url, jsonString);
            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                if (statusLine != null) {
                    int statusCode = statusLine.getStatusCode();
                    Logger.logDebug("TrackMonitor", "[request] responseCode : " + statusCode);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        String responseString = HttpRequestClient.getResponseString(entity);
                        ServerResponse result = ServerResponse.parse(responseString);
                        Logger.logDebug("TrackMonitor", "[request] result status : " + result.getStatus());
                        Logger.logDebug("TrackMonitor", "[request] result data : " + result.getData());

                        if (statusCode == HttpStatus.SC_OK && result.getStatus() == 0) {
                            uploaded = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("TrackMonitor", "[request] " + e.getMessage());
            e.printStackTrace();
            uploaded = false;
        }
        return uploaded;
    }

    /**
     * Returns null when the post itself throws. Any other failure, such as one from encoding, is
     * rethrown unchecked through rethrow.
     */
    private static HttpResponse postToUri(String url, String jsonString) {
        HttpResponse httpResponse = null;
        try {
            Logger.logDebug("TrackMonitor", "[postToUri] post to url " + url);
            ByteArrayEntity entity = new ByteArrayEntity(jsonString.getBytes("UTF-8"));


            String userAgent = SdkConfigs.getUserAgent();

            HttpRequestClient httpClient = HttpRequestClient.create(userAgent);

            try {
                httpResponse = httpClient.post(url, entity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        return httpResponse;
    }

    //数据库中是否没有待上报的记录
    static boolean isTrackDbEmpty(TrackDispatcher dispatcher) {
        // A null cursor counts as empty, so no post is queued.
        boolean empty = true;
        Cursor cursor = dispatcher.trackDb.queryTracks(100);
        if (cursor == null) {
            Logger.logError("TrackMonitor", "cursor is null");
        } else {
            if (cursor.getCount() != 0) {
                empty = false;
            }
            cursor.close();
        }
        return empty;
    }

    /**
     * Posts are queued rather than run here, so they execute on the task-queue thread after any
     * inserts already queued.
     */
    static void enqueuePostTask(TrackDispatcher dispatcher) {
        PostTrackTask postTrackTask = new PostTrackTask(dispatcher);
        dispatcher.taskQueue.enqueue(postTrackTask);
    }

    //读取数据库中的记录并上报，成功后删除已上报的记录
    static void postTrack(TrackDispatcher dispatcher) {
        Logger.logDebug("TrackMonitor", "[postTrack] is posting track : " + dispatcher.posting);
        // While a round is in progress, this call returns without posting, and the rows wait for
        // the next trigger.
        if (dispatcher.posting) {
            Logger.logDebug("TrackMonitor", "[postTrack] try to post track in : " + dispatcher.flushDelayMs);
        } else {
            dispatcher.posting = true;
            Logger.logDebug("TrackMonitor", "[postTrack] send track event ...");
            Cursor cursor = dispatcher.trackDb.queryTracks(100);
            if (cursor == null) {
                Logger.logError("TrackMonitor", "[postTrack] cursor is null");
            } else {
                // The cursor is closed right after reading, before any network work.
                ArrayList records = readTracks(cursor);
                cursor.close();
                String url = uploadUrl;
                JSONArray events = new JSONArray();
                try {
                    for (TrackRecord record : (ArrayList<TrackRecord>) records) {
                        TrackEvent event = TrackEvent.fromJson(record.getContent());
                        if (event != null) {
                            // Content that fails to parse comes back as an empty event and fails
                            // this check, so the row is deleted rather than read again each round.
                            if (event.isValid()) {
                                events.put(event.toJson());
                                continue;
                            }
                            // 无效记录直接删除
                            dispatcher.trackDb.deleteTrack(record.getId());
                        }
                    }
                } catch (Exception e) {
                    // An exception while building the batch stops the loop; the events gathered so
                    // far are still sent.
                    e.printStackTrace();
                }
                // Nothing is posted when no valid events remain.
                if (events.length() > 0) {
                    JSONObject header = dispatcher.deviceInfo.toJson();
                    Logger.logDebug("TrackMonitor", "[postTrack] post track local params : " + header.toString());
                    JSONObject content = new JSONObject();
                    try {
                        // The body is sent as {"header": device fields, "body": [events]}.
                        content.put("header", header);
                        content.put("body", events);
                        Logger.logDebug("TrackMonitor",
                                "[postTrack] post self define track content : " + content.toString());
                        if (dispatcher.uploadContent(url, content.toString())) {
                            Logger.logDebug("TrackMonitor", "[postTrack] post track content successed .");
                            // Deletes every record read, including invalid ones already removed,
                            // which then delete 0 rows.
                            dispatcher.trackDb.deleteTracks(records);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reset after every round, so an empty batch or a null cursor does not stop later posts.
            dispatcher.posting = false;
        }
    }

    // 记录事件，先存入数据库，等待后续上报
    public void recordEvent(String category, String action, String label,
                            int value, String type) {
        // The same timestamp goes into the event and into the recordtime column.
        long timestamp = System.currentTimeMillis();
        // Throws IllegalArgumentException for a null or empty category or action.
        TrackEvent event = new TrackEvent(category, action);
        event.setLabel(label);
        event.setValue(value);
        event.setTimestamp(timestamp);
        if (event.isValid()) {
            ContentValues cv = new ContentValues();
            // A random UUID gives each row its own primary key, so two identical events still
            // become two rows.
            cv.put("_id", String.valueOf(UUID.randomUUID()));
            cv.put("type", type);
            cv.put("content", event.toJsonString());
            // 记录event到数据库， 为后期上报做准备
            cv.put("recordtime", String.valueOf(timestamp));
            Logger.logDebug("TrackMonitor", "put ...");
            // The row is written later on the task-queue thread, so it may not be in the database
            // yet when this method returns.
            TrackInsertTask insertTask = new TrackInsertTask(this, cv);
            taskQueue.enqueue(insertTask);
        }
    }

    // 不声明受检异常的情况下重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        // The cast is unchecked and erased, so t is thrown as it is, checked or not. The declared
        // RuntimeException return lets callers write "throw rethrow(t)".
        throw (T) t;
    }
}
