package fm.muses.android.phone.ui.activites.base;

import fm.muses.android.phone.ui.views.scroll.TouchInterceptor;

class TouchInterceptorBridge implements TouchInterceptor {
    final ScrollableActivity activity;

    TouchInterceptorBridge(ScrollableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleTouch(int x, int y, int left, int right, int direction, int offset) {
        // A negative direction checks the right-side flags and a positive one the left-side flags.
        // A zero direction always returns false, and the coordinates and offset are not read.
        return (((activity.rightSwipeAllowed && direction < 0) && activity.rightPageEnabled) || (((activity.leftSwipeAllowed && direction > 0) && activity.leftPageEnabled)));
    }

}
