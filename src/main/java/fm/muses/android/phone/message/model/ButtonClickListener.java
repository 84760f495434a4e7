/*
 * Runs a dialog button's action when it is clicked, then records a tracking event for the positive
 * and negative buttons. A click on the neutral button still runs the action but records no event.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;
import android.content.DialogInterface;

import fm.muses.android.phone.tracking.TrackerFacade;

class ButtonClickListener implements DialogInterface.OnClickListener {
    private ActionButton button;
    private Context context;

    ButtonClickListener(Context context, ActionButton button) {
        this.context = context;
        this.button = button;
    }

    /**
     * whichButton is the platform DialogInterface constant: BUTTON_POSITIVE is logged as
     * click_ok_push and BUTTON_NEGATIVE as click_cancel_push.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        this.button.getAction().execute(this.context);

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                TrackerFacade.trackEvent("push dialogue",
                        "click_ok_push", "", 1);

                break;
            case DialogInterface.BUTTON_NEGATIVE:
                TrackerFacade.trackEvent("push dialogue",
                        "click_cancel_push", "", 1);

                break;
        }
    }
}
