/*
 * Shows the bundled help page and opens UserFeedbackActivity when the page navigates to the
 * feedback URL; every other URL is left to the base browser.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends WebBrowserActivity {
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        boolean result = false;
        if (UserFeedbackActivity.FEEDBACK_URL.equals(url)) {
            Intent intent = new Intent(this, UserFeedbackActivity.class);
            startActivity(intent);
            result = true;
        } else {
            // Any URL other than the feedback one keeps the base behaviour.
            result = super.shouldOverrideUrl(view, url);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPage("file:///android_asset/help/help.html");
    }
}
