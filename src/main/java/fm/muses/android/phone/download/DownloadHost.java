/*
 * Package-private set of manager operations the download helpers rely on: last-time bookkeeping,
 * progress notifications, intent handling, thread attachment and network state.
 */
package fm.muses.android.phone.download;

import android.app.Notification;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * 简化DownloadManager的接口
 * */
interface DownloadHost {
    long getLastTime();
    void setLastTime(long lastTime);
    void notifyProgress(long progress, Notification notification);
    void handleIntent(Intent intent);
    void attachThread(Thread thread);
    NetworkInfo getNetworkInfo();
    boolean isOnline();
    void refresh();
}
