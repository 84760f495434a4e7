/*
 * Single tracking session that builds event and device records and passes them to its
 * TrackMonitor. init stores the base URL, interval and queue. The first getInstance call reads
 * screen size, device id and app version, initializes TrackDatabase and starts the monitor.
 * trackEvent and trackDevice add their parameters and enqueue a record only while the session is
 * started. getTrackUrl maps a record type to its upload path, and flush stops the monitor and
 * leaves the session stopped.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.Md5Utils;

import java.util.HashMap;
import java.util.Locale;

public class TrackSession {
    private static final String tag = TrackSession.class.getSimpleName();
    private static TrackSession instance;
    private boolean ready;
    private String versionCode;
    private String screenWidth;
    private String screenHeight;
    private String deviceId;
    private boolean started;
    private Context context;
    private TrackMonitor monitor;
    private int intervalSeconds;
    private String baseUrl;
    private String appPackage;
    private String appVersion;

    private TrackSession(Context context, String baseUrl, int intervalSeconds, TaskQueue queue) {
        started = false;
        this.intervalSeconds = -1;
        // These defaults stay in place until loadDeviceInfo replaces them with the package name
        // and version name from the context.
        appPackage = "PhoneWebzine";
        appVersion = "unknown";
        this.context = context;
        this.baseUrl = baseUrl;
        this.intervalSeconds = intervalSeconds;
        monitor = new TrackMonitor(queue);
    }

    /**
     * Only the first call has any effect; later calls with other arguments are ignored.
     */
    public static void init(Context context, String baseUrl, int intervalSeconds, TaskQueue queue) {
        if(instance == null)
            instance = new TrackSession(context, baseUrl, intervalSeconds, queue);
    }

    /**
     * Shared fields of every event record; a missing device id is sent as an empty string.
     */
    private void fillCommonParams(HashMap params) {
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("m", Build.MODEL);
        params.put("u", deviceId == null?"":deviceId);
        params.put("l", Locale.getDefault().toString());
        params.put("w", screenWidth);
        params.put("h", screenHeight);
        params.put("p", appPackage);
        params.put("v", appVersion);
    }

    /**
     * init must have run, since instance is otherwise null; unlike getInstance, this check does
     * not load device info.
     */
    public static boolean isReady() {
        return instance.ready;
    }

    /**
     * The first call loads device info and starts the monitor.
     */
    public static TrackSession getInstance() {
        if(!instance.ready)
            instance.loadDeviceInfo();
        return instance;
    }

    private void ensureStarted() {
        if(!started) {
            monitor.start();
            started = true;
        }
    }

    public String getTrackUrl(String type) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        if ("conch".equalsIgnoreCase(type))
            sb.append("track/pvs.gif");
        else if ("webzine".equalsIgnoreCase(type))
            sb.append("track/webzines.gif");
        else if ("device".equals(type))
            sb.append("track/dvs.gif");
        return sb.toString();
    }

    public void trackEvent(String category, String action, String label, String value, String type) {
        // Events are dropped silently when the session is not started, including after flush.
        if(started) {
            HashMap params = new HashMap();
            params.put("cat", category);
            params.put("act", action);
            params.put("label", label);
            params.put("val", value);
            fillCommonParams(params);
            monitor.enqueueTrack(type, params);
        }
    }

    public void trackDevice(String guid, boolean isNewUser) {
        if(started) {
            HashMap deviceParams = buildDeviceParams(guid, isNewUser);
            monitor.enqueueTrack("device", deviceParams);
        }
    }

    /**
     * Built fresh on each call, with inu set to 1 for a new user and 0 otherwise; the time and
     * locale are read at call time.
     */
    public HashMap buildDeviceParams(String guid, boolean isNewUser) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        HashMap map = new HashMap();
        map.put("cg", guid);
        map.put("did", deviceId);
        map.put("pn", appPackage + "." + Settings.getChannel());
        map.put("avn", appVersion);
        if(isNewUser)
            map.put("inu", String.valueOf(1));
        else
            map.put("inu", String.valueOf(0));
        map.put("vn", versionCode);
        map.put("pt", String.valueOf(tm.getPhoneType()));
        map.put("pro", Build.PRODUCT);
        map.put("ve", Build.VERSION.RELEASE);
        map.put("bo", Build.BOARD);
        map.put("w", screenWidth);
        map.put("h", screenHeight);
        map.put("br", Build.BRAND);
        map.put("cou", tm.getNetworkCountryIso());
        map.put("pnt", String.valueOf(tm.getNetworkType()));
        map.put("mo", Build.MODEL);
        map.put("car", tm.getNetworkOperator());
        map.put("t", String.valueOf(System.currentTimeMillis()));
        map.put("l", Locale.getDefault().toString());
        return map;
    }

    public void loadDeviceInfo() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = String.valueOf(display.getWidth());
        screenHeight = String.valueOf(display.getHeight());
        deviceId = Md5Utils.md5String(SystemUtils.getDeviceId2(context));
        appPackage = context.getPackageName();
        appVersion = SystemUtils.getVersionName(context);
        versionCode = String.valueOf(SystemUtils.getVersionCode(context));
        // TrackDatabase is initialized before the monitor starts, so the first tick can query it;
        // ready is set last.
        TrackDatabase.init(context);
        ensureStarted();
        ready = true;
    }

    /**
     * No upload happens here: the monitor and its queue are stopped, and since ready stays true,
     * getInstance will not start them again.
     */
    public void flush() {
        if(started) {
            try {
                monitor.stop();
                started = false;
            } catch (Exception e){
                Logger.warnThrowable(tag, e);
            }
        }
    }

    public int getIntervalMillis() {
        // An interval of 180 seconds gives 180000 ms.
        return intervalSeconds * 1000;
    }
}
