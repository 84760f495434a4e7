/*
 * Runnable that calls the page's search callback in a WebView, posted so that loadUrl runs on the
 * view's thread.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.webkit.WebView;

import fm.muses.android.phone.jsinterface.JsCallBuilder;

final class LoadSearchRunnable implements Runnable {
    final WebView view;
    final String queryJson;

    LoadSearchRunnable(WebView view, String queryJson) {
        this.view = view;
        this.queryJson = queryJson;
    }

    @Override
    public void run() {
        // queryJson is already the JSON built by SearchWebHelper and is passed through unchanged.
        view.loadUrl(JsCallBuilder.buildJavaScript("callback", "0", "action/search", queryJson));
    }
}
