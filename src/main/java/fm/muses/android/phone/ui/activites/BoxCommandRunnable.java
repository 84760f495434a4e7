/*
 * Runs one box command on the UI thread: it shows or hides the search box, then answers the page's
 * callback in every case.
 */
package fm.muses.android.phone.ui.activites;

class BoxCommandRunnable implements Runnable {
    final BoxCommandInterface owner;
    final String command;
    final String callbackId;

    BoxCommandRunnable(BoxCommandInterface owner, String command, String callbackId) {
        this.owner = owner;
        this.command = command;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // Commands other than "box/show" and "box/hide" change nothing but are still answered.
        if ("box/show".equals(this.command)) {
            this.owner.activity.enterSearchMode();
        } else if ("box/hide".equals(this.command)) {
            this.owner.activity.exitSearchMode();
        }
        // The reply is keyed by the callback id and carries the string "0", the command name and
        // an empty JSON object.
        this.owner.evaluateJs(this.callbackId, new String[]{String.valueOf(0), this.command, "{}"});
    }
}
