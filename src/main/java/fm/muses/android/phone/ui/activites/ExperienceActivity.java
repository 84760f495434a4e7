/*
 * Shows a bundled asset page that lets the user turn an experience mode on or off. It does this
 * through a script bridge named experience, whose isChecked and setChecked read and write
 * AppConfig and send tracking events. A tap on the feedback link opens UserFeedbackActivity
 * instead.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.Logger;

public class ExperienceActivity extends WebBrowserActivity {

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        boolean result = false;
        // Only an exact match with the feedback URL is handled here; every other URL goes to the
        // base class.
        if (UserFeedbackActivity.FEEDBACK_URL.equals(url)) {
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
        // The bridge is added before loadUrl so the page can reach it once it loads.
        webView.addJavascriptInterface(new ExperienceJS(this), "experience");
        webView.loadUrl("file:///android_asset/experience/index.html");
    }

    static class ExperienceJS implements JavascriptInterface {

        /**
         * The platform annotation makes the method callable from page scripts on platform versions
         * that require it.
         */
        @android.webkit.JavascriptInterface
        public boolean isChecked() {
            Logger.debug("JavascriptInterface", "isChecked:" + AppConfig.getInstance().isExperience());
            return AppConfig.getInstance().isExperience();
        }

        @android.webkit.JavascriptInterface
        public void setChecked(boolean isChecked) {
            Logger.debug("JavascriptInterface", "setChecked" + isChecked);
            AppConfig.getInstance().setExperienceMode(isChecked);

            // Turning the mode on and turning it off record different event actions.
            if (isChecked) {
                TrackerFacade.trackEvent("uep page", "clickedbtn", "ok_uep", 1);
            } else {
                TrackerFacade.trackEvent("uep page", "cancel_uep", "", 1);
            }
        }

        ExperienceJS(ExperienceActivity activity) {
            this.activity = activity;
        }

        final ExperienceActivity activity;
    }
}
