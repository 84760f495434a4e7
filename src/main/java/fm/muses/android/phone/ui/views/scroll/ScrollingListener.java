package fm.muses.android.phone.ui.views.scroll;

/**
 * Fired from onScrollChanged after ScrollListener, with the same values.
 */
public interface ScrollingListener {
    /**
     * Callback method to be invoked when the scroll position has changed.
     *
     * @param newl is the new X scroll position
     * @param newt is the new Y scroll position
     * @param oldl is the old X scroll position
     * @param oldt is the old Y scroll position
     */
    public void onScrolling(int newl, int newt, int oldl, int oldt);

}
