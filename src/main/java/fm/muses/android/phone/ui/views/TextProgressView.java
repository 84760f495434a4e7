/*
 * Text view that, on each start, turns its current text into three frames with growing trailing
 * dots, then hands them to TextChangeView with a 500 ms delay before starting it.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;

public class TextProgressView extends TextChangeView {

  private static final String[] DOT_FRAMES = { " . ", " . . ", " . . ." };

  public TextProgressView(Context context) {
    super(context);
  }

  public TextProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void buildFrames() {
      String[] dotStrings = new String[DOT_FRAMES.length];
      // The frames come from the text shown at the moment start is called.
      String text = getText().toString();
      for (int i = 0; i < dotStrings.length; i++) {
        // For the text Loading, this gives "Loading . ", "Loading . . " and "Loading . . .".
        dotStrings[i] = text + DOT_FRAMES[i];
      }
      setStringArray(dotStrings);
      setRefreshDelayed(500);
  }

  /**
   * Builds the dot frames from the current text, then starts switching them.
   */
  @Override
  public void start() {
    // Frames are built before super.start, so they are in place when the runnable is posted.
    buildFrames();
    super.start();
  }
}
