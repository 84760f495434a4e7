package fm.muses.android.phone.jsinterface;

import android.webkit.WebView;

/**
 * 提供 WebView
 */
public interface WebViewProvider {
    /**
     * 返回真实的 WebView
     */
    WebView getWebView();
}
