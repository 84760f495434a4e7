/*
 * One dialog button parsed from JSON: its "text" label, and an Action built from its "action" name
 * and "value" object. An unknown name yields the no-op action.
 */
package fm.muses.android.phone.message.model;

import org.json.JSONObject;

class ActionButton {
   
  private String text;
  
  private Action action;
  
  ActionButton(JSONObject jsonObject) {
    this.text = jsonObject.optString("text");
    this.action = Action.create(jsonObject.optString("action"),
        jsonObject.optJSONObject("value"));
  }
  
  public String getText() {
    return this.text;
  }
  
  public Action getAction() {
    return this.action;
  }
}
