/*
 * Checks on a worker thread that the activity's URL answers, then loads it on the UI thread.
 */
package fm.muses.android.phone.ui.activites;

class BrowserLoadThread extends Thread {
    final WebBrowserActivity owner;

    BrowserLoadThread(WebBrowserActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // isUrlReachable blocks on a network request, which is why it runs here. When it returns
        // false, nothing is loaded.
        if (owner.isUrlReachable(owner.url)) {
            // WebView must be called on the UI thread.
            owner.runOnUiThread(() -> owner.webView.loadUrl(owner.url));
        }
    }
}
