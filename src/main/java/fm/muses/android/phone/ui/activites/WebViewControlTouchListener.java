/*
 * Gives the touched WebView focus on each touch event and returns false, so the WebView still
 * handles the event itself.
 */
package fm.muses.android.phone.ui.activites;

import android.view.MotionEvent;
import android.view.View;

class WebViewControlTouchListener implements View.OnTouchListener {
    final WebViewControl owner;

    WebViewControlTouchListener(WebViewControl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        return false;
    }
}
