/*
 * Back button for the promotion page: it steps back through WebView history and closes the
 * activity only when no earlier page remains.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;
import android.webkit.WebView;

class PromotionBackClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionBackClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebView webView = this.activity.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
