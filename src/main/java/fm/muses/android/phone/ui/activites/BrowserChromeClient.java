/*
 * Feeds WebView load progress into the browser activity, holding the activity only weakly so this
 * client does not keep it reachable.
 */
package fm.muses.android.phone.ui.activites;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class BrowserChromeClient extends WebChromeClient {
    private final WeakReference<WebBrowserActivity> activityRef;

    public BrowserChromeClient(WebBrowserActivity activity) {
        activityRef = new WeakReference<WebBrowserActivity>(activity);
    }

    /**
     * If the activity has been collected, the update is dropped. Progress is scaled by 100, so 45
     * becomes 4500, and reaching 100 turns the loading indicators off.
     */
    private void updateProgress(int progress) {
        WebBrowserActivity activity = activityRef.get();
        if (activity != null) {
            activity.setLoadProgress(progress * 100);
            if (progress >= 100) {
                activity.setLoading(false);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        updateProgress(progress);
    }
}
