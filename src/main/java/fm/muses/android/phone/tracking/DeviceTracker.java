/*
 * Reports the device to the tracking server once per install and records progress in the
 * "user_track" preferences. trackFirstRun reads the stored state. If the device is not yet
 * tracked, it starts a FirstRunThread that posts the device info directly through sendDeviceInfo.
 * Otherwise it queues an ordinary device record through TrackerHelper. The guid is cached in a
 * static field and persisted under "guid", so reports from one install carry the same id.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import fm.muses.android.phone.app.AppConfig;

import java.util.UUID;

public class DeviceTracker {
    private static String guid;

    public static void trackFirstRun() {
        AppConfig config = AppConfig.getInstance();
        Context context = config.getContext();
        // One flag decides both the branch and the isNewUser value: the thread path reports a new
        // user and the queued path does not.
        boolean alreadyTracked = isTracked(context);
        if(!alreadyTracked) {
            FirstRunThread thread = new FirstRunThread(context, alreadyTracked);
            thread.start();
        } else {
            // This path goes through TrackSession, which drops the record unless its monitor has
            // been started.
            TrackerHelper.trackDevice(getOrCreateGuid(context), !alreadyTracked);
        }
    }

    private static void setTrackedState(Context context, int state) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tracked", state);
        editor.commit();
    }

    private static void setTryTrackTime(Context context, long time) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("try_track_time", time);
        editor.commit();
    }

    private static boolean isTracked(Context context) {
        boolean isTracked = false;
        SharedPreferences prefs = prefs(context);
        // State 0 means not sent, 1 means an attempt is in progress and 2 means sent; any other
        // stored value counts as not tracked.
        switch(prefs.getInt("tracked", 0)) {
        case 0:
            isTracked = false;
            break;

        case 1:
            long last = prefs.getLong("try_track_time", 0L);
            long ago = System.currentTimeMillis() - last;
            // An attempt left in state 1 blocks a resend for one day: one started 23 hours ago
            // counts as tracked, one started 25 hours ago does not.
            isTracked = ago <= DateUtils.DAY_IN_MILLIS;
            break;

        case 2:
            isTracked = true;
            break;
        }
        return isTracked;
    }

    static boolean sendDeviceInfo(String guid, boolean isNewUser) {

        boolean success = true;
        String content = TrackMonitor.encodeParams(TrackSession.getInstance().buildDeviceParams(guid, isNewUser));
        TrackItem item = new TrackItem(UUID.randomUUID().toString(), "device", content);
        String url = TrackSession.getInstance().getTrackUrl(item.getType());
        String data = item.getContent();
        TrackMonitor monitor = new TrackMonitor(null);
        Context context = AppConfig.getInstance().getContext();
        // State 1 and the attempt time are written before the network call, so a process killed
        // mid-send is not retried until a day has passed.
        setTrackedState(context, 1);
        setTryTrackTime(context, System.currentTimeMillis());
        // The trailing CRLF matches the line format flushPending uses for batched records.
        if(monitor.sendPayload(url, data + "\r\n")) {
            setTrackedState(context, 2);
        } else {
            setTrackedState(context, 0);
            success = false;
        }

        return success;
    }

    static String getOrCreateGuid(Context context) {
        // The static cache is checked first, then preferences; only when both are empty is a new
        // random UUID made and committed.
        if(TextUtils.isEmpty(guid)) {
            SharedPreferences prefs = prefs(context);
            guid = prefs.getString("guid", null);
        }
        if(TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SharedPreferences prefs = prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("guid", guid).commit();
        }
        return guid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_track", Context.MODE_PRIVATE);
    }


}
