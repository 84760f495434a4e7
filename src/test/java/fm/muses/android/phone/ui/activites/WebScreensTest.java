/*
 * Robolectric tests of three WebView screens: the help page's link to the feedback screen, the
 * experience page's JavaScript bridge that sets a flag in AppConfig, and the feedback screen
 * loading its page from a StubServer. Each test builds its activity with setup() and inspects the
 * WebView through its Robolectric shadow.
 */
package fm.muses.android.phone.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import fm.muses.android.phone.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void helpPageSendsItsFeedbackLinkToTheFeedbackScreen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ShadowWebView web = shadowOf(help.getWebView());
        assertEquals("file:///android_asset/help/help.html", web.getLastLoadedUrl());
        // shouldOverrideUrlLoading must return true for FEEDBACK_URL, so the WebView does not load
        // it, and the help screen starts UserFeedbackActivity instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(help.getWebView(), UserFeedbackActivity.FEEDBACK_URL));
        assertEquals(UserFeedbackActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void experiencePageSetsTheFlagThroughItsBridge() throws Exception {
        ExperienceActivity experience = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        // The bridge is looked up under the name experience; setChecked must carry
        // @JavascriptInterface, without which page scripts cannot call it on Android 4.2 and
        // later.
        Object bridge = shadowOf(experience.getWebView()).getJavascriptInterface("experience");
        assertTrue(bridge.getClass().getMethod("setChecked", boolean.class)
                .isAnnotationPresent(android.webkit.JavascriptInterface.class));
        ((ExperienceActivity.ExperienceJS) bridge).setChecked(false);
        assertFalse(AppConfig.getInstance().isExperience());
        ((ExperienceActivity.ExperienceJS) bridge).setChecked(true);
        assertTrue(AppConfig.getInstance().isExperience());
    }

    @Test
    public void feedbackScreenLoadsItsPageFromTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        try {
            UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
            WebView webView = feedback.getWebView();
            long end = System.currentTimeMillis() + 20000;
            // Polls every 50 ms, idling the main looper, for up to 20 s until the WebView has
            // loaded any URL.
            while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // That first URL must be the server's feedback.html.
            assertEquals(server.getUrl() + "/feedback.html", shadowOf(webView).getLastLoadedUrl());
        } finally {
            System.clearProperty("muses.server");
            server.stop();
        }
    }
}
