/*
 * Hands one prompt message to the search activity's JavaScript interface, off the UI thread.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.util.Logger;

class JsPromptThread extends Thread {
    final SearchJsPromptHandler promptHandler;
    final String message;

    JsPromptThread(SearchJsPromptHandler promptHandler, String message) {
        super();
        this.promptHandler = promptHandler;
        this.message = message;
    }

    @Override
    public void run() {
        // The interface is read when the thread runs, so if it is null the message is only logged
        // and then dropped.
        if (promptHandler.activity.jsInterface != null) {
            promptHandler.activity.jsInterface.prompt(this.message);
        } else {
            Logger.warn(SearchActivity.logTag, "mWebJSInterface is null");
        }
    }
}
