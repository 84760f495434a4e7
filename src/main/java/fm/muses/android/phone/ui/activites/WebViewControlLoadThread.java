/*
 * Worker that checks the control's URL off the UI thread and loads it in the WebView when it
 * answers.
 */
package fm.muses.android.phone.ui.activites;

class WebViewControlLoadThread extends Thread {
    final WebViewControl owner;

    WebViewControlLoadThread(WebViewControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The load is posted to the WebView's own queue because the control is not an activity and
        // has no runOnUiThread.
        if (owner.isUrlReachable(owner.url)) {
            // WebView must be called on the UI thread.
            owner.webView.post(() -> owner.webView.loadUrl(owner.url));
        }
    }
}
