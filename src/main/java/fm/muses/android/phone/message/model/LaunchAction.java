/*
 * Brings the app to the front by starting its own launcher intent in a new task, since the context
 * may not be an activity. Any failure, such as the package having no launch intent, is printed,
 * and the callback fires either way.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

class LaunchAction extends Action {

  LaunchAction(String actionName, JSONObject jsonObject) {
    super(actionName, jsonObject);
  }

  @Override
  public void execute(Context context) {
    try {
      String packageName = context.getPackageName();
      PackageManager pm = context.getPackageManager();
      Intent intent = pm.getLaunchIntentForPackage(packageName);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    fireCallback();
  }
}
