/*
 * The application entry point. It sets the log level from the debuggable flag, then initializes
 * the subsystems in a fixed order and starts the native client thread. It registers a foreground
 * listener with ForegroundNotifier and, on terminate, unregisters it along with the download
 * registry. The startup time is logged.
 */
package fm.muses.android.phone.app;

import android.content.pm.ApplicationInfo;

import fm.muses.android.core.ClientSession;
import fm.muses.android.phone.crashreport.CrashReportApplication;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.task.DensityCache;
import fm.muses.android.phone.download.DownloadManager;
import fm.muses.android.phone.download.DownloadRegistry;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.Logger;

public class MusicHunterApplication extends CrashReportApplication {

    static final String TAG = MusicHunterApplication.class.getSimpleName();
    /**
     * One listener per application. The same object must be passed to removeListener, because
     * removal matches by equality.
     */
    private ForegroundListener activityListener = new ActivityForegroundListener(this);

    private boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        // Debuggable builds set the minimum log level to -1, and other builds set it to
        // Integer.MAX_VALUE.
        Logger.setMinLevel((isDebuggable() ? -1 : Integer.MAX_VALUE));
        DensityCache.init(getResources());
        TrackerFacade.init(this);
        // TrackerFacade is initialized before this call, because on first launch AppConfig starts
        // a thread that sends TrackerFacade events. AppConfig.init also initializes
        // DownloadConfig.
        AppConfig.init(this);
        MusicDao.init(this);
        DownloadManager.init(this);
        DownloadRegistry.getInstance().register(this);
        ClientSession.startNativeThread();
        ForegroundNotifier.getInstance().addListener(activityListener);
        PlayerManager.init(this);
        long end = System.currentTimeMillis();
        Logger.info(TAG, "AppOnCreate :"+ (end-start));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DownloadRegistry.getInstance().unregister(this);
        ForegroundNotifier.getInstance().removeListener(activityListener);
    }

}
