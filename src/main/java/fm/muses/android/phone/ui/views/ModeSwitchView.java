package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Watches how the device is held, through the orientation sensor, while started. Each change is
 * reported once as a Surface.ROTATION_* value (0 to 3) to onRotationChanged.
 */
public abstract class ModeSwitchView extends OrientationEventListener {

    /**
     * ORIENTATION_UNKNOWN (-1) until the first reading, which is therefore always reported.
     */
    private int lastRotation = ORIENTATION_UNKNOWN;

    public ModeSwitchView(Context context) {
        super(context);
    }

    public abstract void onRotationChanged(int rotation);

    public void start() {
        enable();
    }

    public void stop() {
        disable();
    }

    /**
     * The last reported rotation, or -1 before any.
     */
    public int getState() {
        return lastRotation;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Device turned left side up (90 degrees) means the screen content rotates by 270.
        int rotation;
        if (degrees >= 45 && degrees < 135) {
            rotation = Surface.ROTATION_270;
        } else if (degrees >= 135 && degrees < 225) {
            rotation = Surface.ROTATION_180;
        } else if (degrees >= 225 && degrees < 315) {
            rotation = Surface.ROTATION_90;
        } else {
            rotation = Surface.ROTATION_0;
        }
        if (rotation != lastRotation) {
            lastRotation = rotation;
            onRotationChanged(rotation);
        }
    }
}
