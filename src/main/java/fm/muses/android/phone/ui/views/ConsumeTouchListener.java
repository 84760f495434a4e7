/*
 * Touch listener that reports every touch it receives as handled, so the view it is set on
 * consumes each event.
 */
package fm.muses.android.phone.ui.views;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

  final DownloadBar bar;

  ConsumeTouchListener(DownloadBar bar) {
    this.bar = bar;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // always consume the touch event
    return true;
  }

}
