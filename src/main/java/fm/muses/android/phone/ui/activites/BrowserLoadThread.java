package fm.muses.android.phone.ui.activites;

class BrowserLoadThread extends Thread {
    final WebBrowserActivity owner;

    BrowserLoadThread(WebBrowserActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isUrlReachable(owner.url)) {
            owner.webView.loadUrl(owner.url);
        }
    }
}
