/*
 * Animation callback that, when an animation ends, clears the middle page's left margin and turns
 * off scrolling of the held ScrollableView; start and repeat do nothing.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final ScrollableView scrollView;
	
    HideAnimationListener(ScrollableView scrollView) {
		super();
		this.scrollView = scrollView;
	}

    @Override
    public void onAnimationEnd(Animation animation) {
        scrollView.setMiddlePageLeftMargin(0);
        scrollView.setScrollable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
