/*
 * Chrome client for a WebViewControl. It logs JavaScript alert, confirm, before-unload and timeout
 * callbacks and leaves their handling to WebChromeClient. It lets the control's prompt listener
 * claim prompts first and forwards page progress to the control.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import fm.muses.android.phone.util.Logger;

class WebChromeCallback extends WebChromeClient {
    final WebViewControl control;

    WebChromeCallback(WebViewControl control) {
        this.control = control;
    }

    /**
     * Scales the WebView percentage by 100 before passing it on, so 45 becomes 4500 and 100
     * becomes 10000. At 100 or more, the control also leaves the loading state.
     */
    private void setProgress(int percent) {
        control.setProgress(percent * 100);
        if (percent >= 100) {
            control.setLoading(false);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.debug(WebViewControl.TAG, "onJsAlert url:" + url + ", message:" + message);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        Logger.debug(WebViewControl.TAG, "onJsBeforeUnload url:" + url + ", message:" + message);
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Logger.debug(WebViewControl.TAG, "onJsConfirm url:" + url + ", message:" + message);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean intercepted = false;
        // A listener that returns true has handled the prompt, so the result is confirmed here
        // with no value and the default handling is skipped. A null listener or a false answer
        // falls through to super.
        if ((this.control.promptListener != null) && (this.control.promptListener.onJsPrompt(view, url, message, defaultValue, result))) {
            result.confirm();
            intercepted = true;
        }
        if (!intercepted) {
            intercepted = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return intercepted;
    }

    @Override
    public boolean onJsTimeout() {
        Logger.debug(WebViewControl.TAG, "onJsTimeout");
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int percent) {
        super.onProgressChanged(view, percent);
        setProgress(percent);
    }
}
