/*
 * Base for the objects exposed to the web page. It holds the WebViewProvider, checks that a
 * callback name is a dotted JavaScript identifier, and posts a LoadUrlTask to the WebView so the
 * javascript: URL is loaded on the UI thread. setWebViewProvider has to run before any reply can
 * reach the page.
 */
package fm.muses.android.phone.jsinterface;

import android.content.Context;
import android.webkit.WebView;

import fm.muses.android.phone.ui.activites.JavascriptInterface;
import fm.muses.android.phone.util.Logger;

public abstract class JSInterface implements JavascriptInterface {
    protected WebViewProvider webViewProvider;

    protected Context getAppContext() {
        Context appContext = null;
        // Returns null until a provider is set.
        if (webViewProvider != null) {
            appContext = webViewProvider.getWebView().getContext().getApplicationContext();
        }
        return appContext;
    }

    /**
     * 在主线程中执行 JS 指令。
     *
     * @param functionName 要执行的方法名
     * @param args         要回调的参数，见 {@link JsCallBuilder#buildJavaScript(String, String...)}
     */
    protected void evaluateJs(String functionName, final String... args) {
        if (!isFunctionName(functionName)) {
            Logger.error("JSInterface", "invalid js function name");
            return;
        }
        // Without a provider the call is dropped without a log.
        if (webViewProvider != null) {
            final WebView webView = webViewProvider.getWebView();
            webView.post(new LoadUrlTask(this, webView, functionName, args));
        }
    }

    public void setWebViewProvider(WebViewProvider webViewProvider) {
        this.webViewProvider = webViewProvider;
    }

    /**
     * Example: "app.onResult" and "$cb_1" pass, while "1cb", "a..b" and "a." fail, since split
     * with limit -1 keeps empty trailing parts.
     */
    private static boolean isFunctionName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || Character.isDigit(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                    return false;
                }
            }
        }
        return true;
    }

}
