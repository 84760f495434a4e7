/*
 * Shows the web page named by the launching intent's data URI. Each link is loaded inside the same
 * WebView instead of being handed elsewhere, and Back walks the WebView history before falling
 * back to normal handling.
 */
package fm.muses.android.phone.ui.activites;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class PromotionActivity extends WebBrowserActivity {

    @Override
    protected boolean shouldOverrideUrl(WebView v, String url) {
        v.loadUrl(url);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        String path = data.toString();

        loadPage(path);

        bottomBar.setLeftButtonOnClickListener(new PromotionBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webview = getWebView();
            // Back steps back through the page history and is consumed; once there is no history,
            // the superclass handles it.
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
