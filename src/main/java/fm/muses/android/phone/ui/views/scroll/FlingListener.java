package fm.muses.android.phone.ui.views.scroll;

/**
 * Called from computeScroll only after a scroller animation has run.
 */
public interface FlingListener {
    /**
     * Callback method to be invoked when a scroller animation has finished.
     *
     * @param x
     *            current x position
     * @param y
     *            current y position
     */
    public void onFlingEnd(int x, int y);
}
