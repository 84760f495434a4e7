package fm.muses.android.phone.ui.activites.base;

import fm.muses.android.phone.ui.views.scroll.TouchInterceptor;

class TouchInterceptorBridge implements TouchInterceptor {
    final ScrollableActivity activity;

    TouchInterceptorBridge(ScrollableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleTouch(int downX, int downY, int x, int y, int velocityX, int velocityY) {
        // A negative x velocity checks the right-side flags and a positive one the left-side flags.
        // A zero x velocity always returns false, and the coordinates and y velocity are not read.
        return (((activity.rightSwipeAllowed && velocityX < 0) && activity.rightPageEnabled) || (((activity.leftSwipeAllowed && velocityX > 0) && activity.leftPageEnabled)));
    }

}
