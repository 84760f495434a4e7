/*
 * Callback given a gesture's start point, current point and velocities, returning a boolean.
 */
package fm.muses.android.phone.ui.views.scroll;

public interface TouchInterceptor {

    public boolean handleTouch(int startX, int startY, int currentX,
                               int currentY, int velocityX, int velocityY);

}
