/*
 * Handles link taps in the search WebView by loading links there itself, except tel: links.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.WebView;

class SearchNavigationListener implements NavigationListener {
    final SearchActivity activity;

    SearchNavigationListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returning true in every case means a tel: link is neither loaded nor handed on.
        if (url == null || !url.startsWith("tel:")) {
            view.loadUrl(url);
        }
        return true;
    }
}
