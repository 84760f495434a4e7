/*
 * Handles the buttons of MainActivity's update prompt: accepting starts the APK download for the
 * given PromoteInfo, and both accept and decline track the same event and store the current time
 * as the last update check.
 */
package fm.muses.android.phone.ui.activites;

import android.content.DialogInterface;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.updater.ApkDownloadTask;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
  
  final PromoteInfo updateInfo;
  final MainActivity activity;
  
  UpdateDialogClickListener(MainActivity activity,PromoteInfo updateInfo) {
    this.activity = activity;
    this.updateInfo = updateInfo;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      ApkDownloadTask.startDownload(updateInfo);
      TrackerFacade.trackEvent("update pop", "click_update_now_pop", "",1);
      AppConfig.getInstance().setLastCheckUpdateTime(System.currentTimeMillis());
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      // Decline reuses the accept event name and is told apart by its value, 0 here against 1; any
      // other button changes nothing.
      TrackerFacade.trackEvent("update pop", "click_update_now_pop", "",0);
      AppConfig.getInstance().setLastCheckUpdateTime(System.currentTimeMillis());
    }
  }
  
}
