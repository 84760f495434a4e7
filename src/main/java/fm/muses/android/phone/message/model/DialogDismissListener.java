/*
 * Bridges dialog dismissal to the owning DialogAction, firing its completion callback whenever the
 * dialog closes.
 */
package fm.muses.android.phone.message.model;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogAction action;

    DialogDismissListener(DialogAction action) {
        this.action = action;
    }

    public void onDismiss(DialogInterface dialog) {
        this.action.fireCallback();
    }
}
