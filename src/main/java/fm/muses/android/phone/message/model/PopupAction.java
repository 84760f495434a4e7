/*
 * Leaves the showing of a dialog to DialogActivity, passing the same value JSON under the "Dialog"
 * command name. A new task is needed because the context may not be an activity. The callback
 * fires once the activity is started, without waiting for the dialog to close.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;
import android.content.Intent;

import fm.muses.android.phone.message.DialogActivity;

import org.json.JSONObject;

class PopupAction extends Action {

  private String json;

  PopupAction(String actionName, JSONObject jsonObject) {
    super(actionName, jsonObject);
    this.json = jsonObject.toString();
  }

  public void execute(Context context) {
    try {
      Intent intent = new Intent(context, DialogActivity.class);
      intent.putExtra("command_action", "Dialog");
      intent.putExtra("command_value", this.json);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    fireCallback();
  }
}
