/*
 * Runnable posted to the WebView that builds the javascript: call with JsCallBuilder and loads it,
 * so the page function runs with the given arguments.
 */
package fm.muses.android.phone.jsinterface;

import android.webkit.WebView;

class LoadUrlTask implements Runnable {
    final JSInterface jsInterface;
    final WebView webView;
    final String functionName;
    final String[] args;

    LoadUrlTask(JSInterface jsInterface, WebView webView, String functionName, String[] args) {
        this.jsInterface = jsInterface;
        this.webView = webView;
        this.functionName = functionName;
        this.args = args;
    }

    @Override
    public void run() {
        webView.loadUrl(JsCallBuilder.buildJavaScript(functionName, args));
    }
}
