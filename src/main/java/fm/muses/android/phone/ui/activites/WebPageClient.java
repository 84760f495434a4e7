/*
 * Page client for a WebViewControl. Page start puts the control in the loading state and focuses
 * its WebView, and page finish clears that state. Load and SSL errors show the control's timeout
 * view. URL navigation is decided first by the control's navigation listener, then by the control
 * itself.
 */
package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fm.muses.android.phone.util.Logger;

class WebPageClient extends WebViewClient {
    final WebViewControl control;

    WebPageClient(WebViewControl control) {
        this.control = control;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	Logger.error("devtag","onPageFinished");
        super.onPageFinished(view, url);

        this.control.setLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Focus is requested again on every page start, including redirects that start a new page.
        this.control.setLoading(true);
        this.control.webView.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// The timeout view is shown before super runs, whatever the error code.
    	control.showTimeout();
    	Logger.error("devtag","onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	// SSL errors get the same timeout view as other errors, and the handler is then passed to
    	// the default WebViewClient handling.
    	control.showTimeout();
    	Logger.error("devtag","onReceivedSslError");
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(WebViewControl.TAG, "shouldOverrideUrlLoading,url = " + url);

        boolean overridden = false;
        // The navigation listener decides first, and the control is asked only when it declines.
        // True means WebView won't load the URL itself.
        if ((this.control.navigationListener != null) && (this.control.navigationListener.shouldOverrideUrl(view, url))) {
            overridden = true;
        }

        if (!overridden) {
            overridden = this.control.shouldOverrideUrl(view, url);
        }

        return overridden;
    }
}
