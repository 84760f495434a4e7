/*
 * Singleton that starts the event dispatcher and records system events. On first construction it
 * may log activation, version-update, launch and daily-active events. Afterwards, each
 * onResume/onPause pair records how long a context class stayed resumed. init, initWithInterval
 * and initWithUrl all lead to one constructor call, so only the first call's settings take effect.
 * Events reach TrackDispatcher.recordEvent only once the dispatcher has started, which the
 * constructor does before checking system events.
 */
package com.talsalin;

import android.content.Context;

import com.talsalin.track.TrackDispatcher;
import com.talsalin.util.AppInfo;
import com.talsalin.util.Logger;

import java.sql.Date;
import java.util.HashMap;

public class EventTracker {
    public static final String TAG = EventTracker.class.getSimpleName();
    /**
     * Static map from a context's class name to the millisecond time of its latest onResume. Each
     * resume overwrites the entry, and entries are never removed.
     */
    private static HashMap resumeTimes = new HashMap();

    private static EventTracker instance = null;

    /**
     * Guards trackEvent; set true right after the dispatcher starts.
     */
    private boolean started = false;
    private Context context = null;
    private TrackDispatcher trackDispatcher = null;

    /**
     * 初始化服务
     */
    private EventTracker(Context context, String baseUrl, int flushInterval) {
        this.context = context.getApplicationContext();

        // Intervals outside 10000..900000 ms fall back to 10000. Both 5000 and 1000000 become
        // 10000, while 60000 is kept.
        if (flushInterval < 10000 || flushInterval > 15 * 60 * 1000) {
            flushInterval = 10000;
        }

        // Building the dispatcher also builds its DeviceInfo, which fills the shared UserConfig
        // through SdkConfigs.getOrCreateUserConfig. getUserConfig below throws if that left the
        // config unset.
        this.trackDispatcher = new TrackDispatcher(this.context, baseUrl, flushInterval);

        // Starting the dispatcher creates a Handler, so this constructor must run on a thread with
        // a Looper.
        if (!started) {
            this.trackDispatcher.start();
            started = true;
        }

        //读取统计服务中的 config
        long lastSendTime = AnalyticsPrefs.getLastSendTime(this.context);
        UserConfig userConfig = SdkConfigs.getUserConfig();
        long minInterval = userConfig.getMinInterval();
        // With no stored send time, the default of -1 makes the gap exceed the minimum interval
        // (60000 ms by default), so the checks run.
        boolean shouldSend = (System.currentTimeMillis() - lastSendTime) > minInterval;

        if (shouldSend) {
            //需要检查
            Logger.logDebug(TAG, "check system event .");
            //激活事件
            if (!AnalyticsPrefs.isInstalled(this.context)) {
                //未安装
                trackEvent("__##BELUGA##__", "__##ACTIVATE##__", "ACTIVATE", 1, "system");
                // The install flag is set only after the activation event is queued. The current
                // version code is then stored as the baseline for later update checks.
                AnalyticsPrefs.markInstalled(this.context);
                AnalyticsPrefs.saveVersion(this.context, AppInfo.getVersionCode(this.context));
            } else {
                //已安装 , 检查app 是否更新
                int version = AnalyticsPrefs.getVersion(this.context);
                int curVersion = AppInfo.getVersionCode(this.context);
                // Only a strictly higher version code counts as an update. An equal or lower one
                // records nothing and leaves the stored version as it is.
                if (curVersion > version) { //当前为最新版本
                    trackEvent("__##BELUGA##__", "__##UPDATE##__", "UPDATE", 1, "system");
                    AnalyticsPrefs.saveVersion(this.context, curVersion);
                }
            }

            //运行启用
            trackEvent("__##BELUGA##__", "__##LAUNCH##__", "LAUNCH", 1, "system");

            //每日活跃事件
            Date date = new Date(System.currentTimeMillis()); // 通过new的方式，可以获取当前时间。
            // The date parts are joined without padding. The daily event fires whenever this
            // string differs from the stored one.
            String dateStr = date == null ? "19700101" : date.getYear() + "" + date.getMonth() + "" + date.getDate();

            // getLastDate returns "" when unset, so the first check always records the event.
            if (!dateStr.equalsIgnoreCase(AnalyticsPrefs.getLastDate(this.context))) {
                trackEvent("__##BELUGA##__", "__##ACTIVE##__", "ACTIVE", 1, "system");
                AnalyticsPrefs.saveLastDate(this.context, dateStr);
            }
        }
    }

    /**
     * Throws IllegalStateException until one of the init methods has run.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("you must call init() method first .");
        }
        return instance;
    }

    /**
     * 使用默认上报周期初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // An empty URL keeps the dispatcher's default upload address.
        initWithUrl(context, "", 10000);
    }

    /**
     * 仅设置上报周期
     *
     * @param context
     * @param flushDelayMs      上传周期(单位：毫秒)
     */
    public static void initWithInterval(Context context, int flushDelayMs) {
        initWithUrl(context, "", flushDelayMs);
    }

    /**
     * 设置上报地址与上报周期
     *
     * @param context
     * @param baseUrl           上报服务地址，为空时使用默认地址
     * @param flushDelayMs      上传周期(单位：毫秒)
     */
    public static void initWithUrl(Context context, String baseUrl, int flushDelayMs) {
        // Later calls are ignored, even with a different URL or interval.
        if (instance == null) {
            instance = new EventTracker(context , baseUrl, flushDelayMs);
        }
    }

    /**
     * Events raised before the dispatcher has started are dropped.
     */
    private void trackEvent(String category, String action, String label, int value, String type) {
        Logger.logDebug(TAG, "is track started : " + started);
        if (started) {
            trackDispatcher.recordEvent(category, action, label, value, type);
        }
    }


    /**
     * @param context
     */
    public static void onResume(Context context) {
        // init creates the tracker if needed, so resume and pause tracking work without an
        // explicit init, using a 10 s interval.
        if (context == null) {
            return;
        }

        //确保已初始化
        init(context);

        Logger.logDebug(TAG, "onResume ... ");
        // Durations are keyed by the context's class name, so two live instances of the same class
        // share one entry.
        String id = context.getClass().getName();
        long currentTime = System.currentTimeMillis();
        resumeTimes.put(id, currentTime);
    }

    /**
     * @param context
     */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }

        //确保已初始化
        init(context);

        Logger.logDebug(TAG, "onPause ... ");
        String id = context.getClass().getName();
        // A pause with no earlier resume for this class records nothing.
        if (resumeTimes.containsKey(id)) {
            long startTime = (Long) resumeTimes.get(id);
            long pauseTime = System.currentTimeMillis();
            Logger.logDebug(TAG, "track use duration on pause ..");
            Logger.logDebug(TAG, "start time : " + startTime);
            Logger.logDebug(TAG, "pause time : " + pauseTime);
            // E.g. a resume at 1000 and a pause at 4500 give a duration of 3500 ms. It is sent as
            // the event value, with the class name as the label.
            int duration = (int) (pauseTime - startTime);
            try {
                Logger.logDebug(TAG, "use duration : " + (pauseTime - startTime));
                // Exceptions here are logged rather than passed to the caller's lifecycle
                // callback.
                getInstance().trackEvent("__##BELUGA##__", "__##DURATION##__", id, duration, "system");
            } catch (Exception e) {
                String msg = "track system event duration exception : " + e.getMessage();
                Logger.logDebug(TAG, msg);
                e.printStackTrace();
            }

        }
    }
}
