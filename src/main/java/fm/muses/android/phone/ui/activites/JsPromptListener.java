/*
 * Callback for JavaScript prompts, where implementations return true once they have handled the
 * prompt.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

public interface JsPromptListener {
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);
}
