/*
 * Runnable that turns one event's parameter map into a row in TrackDatabase;
 * TrackMonitor.enqueueTrack queues it on the TaskQueue worker.
 */
package fm.muses.android.phone.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

class TrackInsertTask implements Runnable {
    final TrackMonitor monitor;
    final HashMap params;
    final String type;

    TrackInsertTask(TrackMonitor monitor, HashMap params, String type) {
        this.monitor = monitor;
        this.params = params;
        this.type = type;
    }

    @Override
    public void run() {
        List columns = new ArrayList();
        // The map is encoded when the task runs, not when it is queued, so the row reflects the
        // map's contents at run time.
        String content = TrackMonitor.encodeParams(params);
        // A fresh random UUID keys every row, so each run adds a new row.
        columns.add(new BasicNameValuePair("_id", UUID.randomUUID().toString()));
        columns.add(new BasicNameValuePair("type", type));
        columns.add(new BasicNameValuePair("content", content));
        TrackDatabase.getInstance().insertTracks(columns);
    }
}
