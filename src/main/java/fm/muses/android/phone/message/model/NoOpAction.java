/*
 * Action that does nothing but fire its callback; create returns it for unknown action names.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;

class NoOpAction extends Action {

  NoOpAction(String actionName) {
    super(actionName, null);
  }

  @Override
  public void execute(Context context) {
    fireCallback();
  }
}
