/*
 * When an animation ends, flips whether the left page fills the view width and lays that page out
 * again so onMeasure uses the new width. It then clears the middle page's left margin and turns
 * scrolling back on.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final ScrollableView scrollView;
    
    ShowAnimationListener(ScrollableView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scrollView.leftPageExpanded = !scrollView.leftPageExpanded;
        scrollView.getLeftPageView().requestLayout();
        scrollView.setMiddlePageLeftMargin(0);
        scrollView.setScrollable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
