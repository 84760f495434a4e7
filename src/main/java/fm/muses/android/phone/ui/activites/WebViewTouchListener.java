/*
 * Requests focus for the browser's WebView on each touch event, and returning false leaves the
 * event to the WebView's own handling.
 */
package fm.muses.android.phone.ui.activites;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final WebBrowserActivity owner;

    WebViewTouchListener(WebBrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();

        return false;
    }
}
