/*
 * Hook that lets a caller decide whether a WebView navigation to a URL is overridden.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.WebView;

public interface NavigationListener {
    boolean shouldOverrideUrl(WebView view, String url);
}
