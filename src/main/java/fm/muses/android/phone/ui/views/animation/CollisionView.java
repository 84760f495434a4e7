package fm.muses.android.phone.ui.views.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Shown once recording ends while the result is awaited; play() pulses it until it is hidden.
 */
public class CollisionView extends ImageView {

    public CollisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500L);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}
