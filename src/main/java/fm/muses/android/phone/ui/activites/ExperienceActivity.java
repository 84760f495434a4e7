package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ExperienceActivity extends WebBrowserActivity {

    /**
     * The feedback URL opens the native feedback screen. Returning true keeps the WebView from
     * loading it, and all other URLs go to the base handling.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        boolean result = false;
        if ("http://m.app.example/feedback.html".equals(url)) {
            Intent intent = new Intent(this, UserFeedbackActivity.class);
            startActivity(intent);
            result = true;
        } else {
            result = super.shouldOverrideUrl(view, url);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = getWebView();
        // The bridge is registered before loadUrl so scripts on the first page load can reach
        // "experience".
        webView.addJavascriptInterface(new ExperienceActivity$ExperienceJS(this), "experience");
        webView.loadUrl("file:///android_asset/experience/index.html");
    }
}
