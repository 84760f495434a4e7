/*
 * Dims the middle page with a black layer whose strength follows the horizontal scroll of a
 * ThreePageLayout. The constructor registers the overlay as that layout's scrolling listener. Each
 * scroll event computes an alpha: a non-zero alpha attaches the overlay to its given parent, and
 * zero detaches it. Clicking the overlay scrolls back to the middle page.
 */
package fm.muses.android.phone.ui.views.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DimOverlay extends FrameLayout implements View.OnClickListener, ScrollingListener {
	final ScrollableView scrollView;
	private int overlayAlpha = 149;	// Alpha of the black dim overlay.

	private ThreePageLayout container;

	private ViewGroup overlayParent;

	public DimOverlay(ScrollableView scrollView, Context context, ThreePageLayout container, ViewGroup overlayParent) {
		super(context);
		this.scrollView = scrollView;
		
		container.setOnScrollingListener(this);
		this.container = container;
		this.overlayParent = overlayParent;
		setDrawingCacheEnabled(false);
		setOnClickListener(this);
	}
	
	private void addOverlay() {
		if (getParent() == null) {
			overlayParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The container is asked to lay out again so the newly added full-size overlay is
			// measured and placed.
			container.requestLayout();
		}
	}

	private void removeOverlay() {
		ViewGroup parent = (ViewGroup) getParent();

		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The fill is drawn before the children, so anything they paint sits on top of the dim.
		canvas.drawARGB(overlayAlpha, 0, 0, 0);
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		scrollView.showMiddlePage(true);
	}

	@Override
	public void onScrolling(int l, int t, int oldL, int oldT) {
		int alpha = 0;
		int lPageWidth = container.getLeftPageView().getWidth();
		int rPageWidth = container.getRightPageView().getWidth();

		// Alpha falls linearly to 0 as the left page scrolls out of view. With a left width of 480
		// and l 240, it is 240*149/480 = 74; l equal to the left width gives 0, which detaches the
		// overlay.
		if (l < lPageWidth) {
			alpha = (lPageWidth - l) * 149 / lPageWidth;
		} else if (l > lPageWidth) {
			alpha = (l - rPageWidth) * 149 / rPageWidth;
		}

		if (alpha == 0) {
			removeOverlay();
		} else {
			addOverlay();
			setAlpha(alpha);
		}
	}

	public void setAlpha(int alpha) {
		if (overlayAlpha != alpha) {
			overlayAlpha = alpha;
			invalidate();
		}
	}

}
