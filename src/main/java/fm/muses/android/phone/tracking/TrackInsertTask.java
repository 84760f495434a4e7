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

    TrackInsertTask(TrackMonitor trackmonitor, HashMap hashmap, String s) {
        monitor = trackmonitor;
        params = hashmap;
        type = s;
    }

    @Override
    public void run() {
        // A random UUID keeps the primary key unique for every event.
        List tocommit = new ArrayList();
        String content = TrackMonitor.encodeParams(params);
        tocommit.add(new BasicNameValuePair("_id", UUID.randomUUID().toString()));
        tocommit.add(new BasicNameValuePair("type", type));
        tocommit.add(new BasicNameValuePair("content", content));
        TrackDatabase.getInstance().insertTracks(tocommit);
    }
}
