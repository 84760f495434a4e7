/*
 * Bridges JavaScript callbacks from the search page to the search activity by posting each call to
 * the WebView's UI thread as a BoxCommandRunnable.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.jsinterface.BaseApiProxy;

class BoxCommandInterface extends BaseApiProxy {
    final SearchActivity activity;

    public BoxCommandInterface(SearchActivity activity) {
        super(activity.jsInterface);
        this.activity = activity;
    }

    @Override
    public void handleCallback(String method, String promptId, String argument) {
        // The argument is dropped. Only the method name and prompt id reach the runnable, which
        // replies through evaluateJs.
        this.activity.getWebView().post(new BoxCommandRunnable(this, method, promptId));
    }
}
