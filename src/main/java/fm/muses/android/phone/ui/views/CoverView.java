package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The album cover on the lyric screens, declared in their layouts.
 */
public class CoverView extends android.widget.ImageView {

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
