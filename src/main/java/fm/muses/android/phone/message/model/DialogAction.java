/*
 * Shows an alert dialog described by JSON: a title, a description, a cancelable flag (true by
 * default) and up to three buttons, each with its own action. This action's completion callback
 * fires from DialogDismissListener when the dialog is dismissed, not when execute returns.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;

import com.android.alertdialog.AlertDialog;
import com.android.alertdialog.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogAction extends Action {

  private String title;

  private String description;

  private boolean cancelable;

  private ActionButton[] buttons;

  DialogAction(String actionName, JSONObject jsonObject) {
    super(actionName, jsonObject);
    this.title = jsonObject.optString("title");
    this.description = jsonObject.optString("description");
    this.cancelable = jsonObject.optBoolean("cancelable", true);

    // A missing "buttons" array gives zero buttons, so the dialog shows with none.
    JSONArray array = jsonObject.optJSONArray("buttons");
    if (array == null) {
      this.buttons = new ActionButton[0];
    } else {
      ActionButton[] buttons = new ActionButton[array.length()];
      for (int i = 0; i < buttons.length; i++) {
        buttons[i] = new ActionButton(array.optJSONObject(i));
      }
      this.buttons = buttons;
    }
  }

  @Override
  public void execute(Context context) {
    AlertDialogBuilder builder = new AlertDialogBuilder(context);
    builder.setTitle(title);
    builder.setMessage(description);
    builder.setCancelable(cancelable);
    ActionButton[] buttons = this.buttons;
    final int length = buttons.length;
    // Buttons past the third are ignored. The first button becomes positive, the second neutral
    // and the third negative. With two buttons, case 2 sets neutral to buttons[1], then falls into
    // case 1, which sets positive to buttons[0].
    final int numButtons = Math.min(length, 3);
    // at most three buttons; each case falls through to add the remaining ones
    switch (numButtons) {
      case 3:
        ActionButton button3 = buttons[2];
        builder.setNegativeButton(button3.getText(), new ButtonClickListener(context, button3));

      case 2:
        ActionButton button2 = buttons[1];
        builder.setNeutralButton(button2.getText(), new ButtonClickListener(context, button2));

      case 1:
        ActionButton button1 = buttons[0];
        builder.setPositiveButton(button1.getText(), new ButtonClickListener(context, button1));
    }
    // Failures in building or showing the dialog are swallowed. In that case the dismiss listener
    // never runs, and the callback does not fire.
    try {
      AlertDialog dialog = builder.create();
      dialog.setOnDismissListener(new DialogDismissListener(this));
      dialog.show();
    } catch (Exception e) {
    }

  }
}
