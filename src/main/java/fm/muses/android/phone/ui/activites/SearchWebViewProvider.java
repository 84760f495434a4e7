/*
 * Exposes the search activity's WebView through WebViewProvider, reading it from the activity on
 * each call.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.WebView;

import fm.muses.android.phone.jsinterface.WebViewProvider;

class SearchWebViewProvider implements WebViewProvider {
    final SearchActivity activity;

    SearchWebViewProvider(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebView getWebView() {
        return this.activity.getWebView();
    }
}
