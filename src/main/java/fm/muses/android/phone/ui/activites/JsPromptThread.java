package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.util.Logger;

class JsPromptThread extends Thread {
    final SearchJsPromptHandler owner;
    final String message;

    JsPromptThread(SearchJsPromptHandler owner, String message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.activity.jsInterface != null) {
            owner.activity.jsInterface.prompt(this.message);
        } else {
            Logger.warn(SearchActivity.logTag, "mWebJSInterface is null");
        }
    }
}
