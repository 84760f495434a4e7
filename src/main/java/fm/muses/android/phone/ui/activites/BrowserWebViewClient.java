/*
 * Ties WebView page events to the browser activity's loading indicators and timeout panel, and
 * decides how clicked links are opened.
 */
package fm.muses.android.phone.ui.activites;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fm.muses.android.phone.R;
import fm.muses.android.phone.util.Logger;

class BrowserWebViewClient extends WebViewClient {
    final WebBrowserActivity owner;

    BrowserWebViewClient(WebBrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.setLoading(false);
        // A finished page hides the timeout panel, so a later successful load clears an earlier
        // error screen.
        owner.findViewById(R.id.web_timeout).setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.setLoading(true);
        owner.webView.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.setLoading(false);
        // onTimerTick hides the WebView and shows the timeout panel, so any load error ends on the
        // timeout screen.
        owner.onTimerTick();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(WebBrowserActivity.TAG, "shouldOverrideUrlLoading,url = " + url);
        // openExternally runs only when shouldOverrideUrl returns false. With the base activity
        // that is always the case, and openExternally returns true, so the WebView never follows
        // the link itself.
        return owner.shouldOverrideUrl(view, url) || owner.openExternally(view, url);
    }
}
