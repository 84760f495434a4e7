/*
 * Sends download status to registered listeners on the main thread, and plays a sound and/or
 * vibration alert. Adding and removing listeners is synchronized on the notifier. postStatus
 * defers both the DownloadInfo lookup and the callbacks to the main looper, so listeners run on
 * the UI thread.
 */
package fm.muses.android.phone.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import fm.muses.android.phone.ui.activites.downloadsearch.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载通知器
 * */
public class Notifier {

  private final List<DownloadStatusListener> listeners = new ArrayList<DownloadStatusListener>();

  private final Handler handler = new Handler(Looper.getMainLooper());

  public synchronized void addListener(DownloadStatusListener listener) {
      // Duplicates are skipped, so each listener is called once per status.
      if (!listeners.contains(listener)) {
          listeners.add(listener);
      }
  }

  public synchronized void removeListener(DownloadStatusListener listener) {
      listeners.remove(listener);
  }

  /** Tells the listeners, on the main thread, the download's status; a removed row tells none. */
  void postStatus(final long id) {
      handler.post(new Runnable() {
          public void run() {
              DownloadInfo info = DownloadInfo.load(id);
              if (info != null) {
                  // Iterates over a copy so a listener can remove itself during its callback.
                  for (DownloadStatusListener listener : new ArrayList<DownloadStatusListener>(listeners)) {
                      listener.onDownloadStatus(info);
                  }
              }
          }
      });
  }
  
  /**
   * Vibrates for 1000 ms and needs the VIBRATE permission.
   */
  private static void vibrate(Context ctx){ 
      ((Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE))
       .vibrate(1000);
  }
  
  /** mode: 1 响铃, 2 振动, 3 响铃加振动 */
  public static void playAlert(Context ctx,int mode){ 
      Uri notification = Settings.System.DEFAULT_NOTIFICATION_URI;//获取系统通知声音 
      // Values without a case, such as DownloadConfig's default prompt mode 4, produce no alert.
      switch (mode) {
          case 1:
              playRingtone(ctx, notification); 
              break;
          case 2: 
              vibrate(ctx);
              break;
          case 3: 
              playRingtone(ctx, notification); 
              vibrate(ctx);
              break;
      }
  }
  
  private static void playRingtone(Context ctx,Uri notification){ 
      Ringtone r = RingtoneManager.getRingtone(ctx, notification);
      // getRingtone can return null when the sound cannot be resolved, and then nothing plays.
      if(r!=null){ 
          r.play(); 
      }
  } 
}
