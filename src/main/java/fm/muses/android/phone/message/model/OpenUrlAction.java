/*
 * Opens the JSON "url" in PushNotificationActivity, passing it as the intent data in a new task.
 * An empty or missing url opens nothing, and the callback fires either way.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import fm.muses.android.phone.ui.activites.PushNotificationActivity;

import org.json.JSONObject;

class OpenUrlAction extends Action {
  private String url;

  OpenUrlAction(String actionName, JSONObject jsonObject) {
    super(actionName, jsonObject);
    this.url = jsonObject.optString("url");
  }

  public void execute(Context context) {
    String url = this.url;
    if (!TextUtils.isEmpty(url)) {
      Uri uri = null;
      // If parsing throws, the activity is still started, with no data.
      try {
        uri = Uri.parse(url);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Intent intent = new Intent(context, PushNotificationActivity.class);
      intent.setData(uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }

    fireCallback();
  }

}
