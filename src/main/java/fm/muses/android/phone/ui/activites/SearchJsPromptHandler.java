package fm.muses.android.phone.ui.activites;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import fm.muses.android.phone.util.Logger;

class SearchJsPromptHandler implements JsPromptListener {
    final SearchActivity activity;

    SearchJsPromptHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.debug(SearchActivity.logTag, message);

        // Empty or other messages return false, leaving the WebView's default prompt handling in
        // place. Matching messages return true at once, before the worker has run.
        if (!TextUtils.isEmpty(message) && message.startsWith("mh://")) {
            (new JsPromptThread(this, message)).start();
            return true;
        }

        return false;
    }
}
