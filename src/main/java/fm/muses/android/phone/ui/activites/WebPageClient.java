package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fm.muses.android.phone.util.Logger;

/**
 * Routes page events to WebViewControl: loading state, focus, the timeout view on errors, and URL
 * overrides.
 */
class WebPageClient extends WebViewClient {
    final WebViewControl activity;

    WebPageClient(WebViewControl activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	Logger.error("devtag","onPageFinished");
        super.onPageFinished(view, url);

        this.activity.setLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        this.activity.setLoading(true);
        // Focus moves to the WebView on each new page so it gets key input.
        this.activity.webView.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	activity.showTimeout();
    	Logger.error("devtag","onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	// The timeout view also shows for certificate errors. Super cancels the load rather than
    	// proceeding.
    	activity.showTimeout();
    	Logger.error("devtag","onReceivedSslError");
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(WebViewControl.TAG, "shouldOverrideUrlLoading,url = " + url);

        boolean overrided = false;
        // The navigation listener decides first, and the activity is asked only when it declines.
        // True means WebView won't load the URL itself.
        if ((this.activity.navigationListener != null) && (this.activity.navigationListener.shouldOverrideUrl(view, url))) {
            overrided = true;
        }

        if (!overrided) {
            overrided = this.activity.shouldOverrideUrl(view, url);
        }

        return overrided;
    }
}
