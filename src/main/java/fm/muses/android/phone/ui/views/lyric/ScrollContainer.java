package fm.muses.android.phone.ui.views.lyric;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container under LyricView. scrollSmoothlyTo animates to the given offset.
 */
public class ScrollContainer extends ScrollView {

    public ScrollContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void scrollSmoothlyTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
