/*
 * Classifies a touch gesture as horizontal, vertical or unknown from the tracked down event and
 * the latest event. A gesture counts only when it began within scrollSensitiveDistance of the
 * visible page's left or right bound. Those bounds shift with the ScrollableView's current page,
 * so on the left page the left bound sits at leftPageWidth.
 */
package fm.muses.android.phone.ui.views.scroll;

import fm.muses.android.phone.util.Logger;

class ScrollMotionDetector extends TouchTracker {
	final ScrollableView scrollView;

	public ScrollMotionDetector(ScrollableView scrollView) {
		super();
		this.scrollView = scrollView;
	}

	private int getLeftBound() {
		int value = 0;

		switch (scrollView.currentPage) {
		case 0:
			value = ScrollableView.leftPageWidth;
			break;
		case 1:
			value = 0;
			break;
		default:
			value = 0 - ScrollableView.rightPageWidth;
			break;
		}

		return value;
	}

	private int getRightBound() {
		int value = 0;

		switch (scrollView.currentPage) {
		case 0:
			value = scrollView.getWidth() + ScrollableView.leftPageWidth;
			break;
		case 1:
			value = scrollView.getWidth();
			break;
		default:
			value = scrollView.getWidth() - ScrollableView.rightPageWidth;
			break;
		}

		return value;
	}

	@Override
	public ScrollDirection detectDirection() {
		ScrollDirection direction = ScrollDirection.UNKNOWN;

		if (downEvent != null && lastEvent != null) {
			final float x1 = downEvent.getX();
			final float dx = Math.abs(x1 - lastEvent.getX());
			final float dy = Math.abs(downEvent.getY() - lastEvent.getY());

			// Scroll horizontal from the left bound/right bound.
			Logger.verbose("ScrollableLinearLayout", "MotionDetector.detect: sensitive dist - " + scrollView.scrollSensitiveDistance
					+ ", x1 - " + x1 + ", getStartX - " + getLeftBound() + ", getMaxX - "
					+ getRightBound());

			// Movement within touchSlop on both axes stays UNKNOWN, as does a start that is far
			// from both bounds.
			if (dx < scrollView.touchSlop && dy < scrollView.touchSlop) {
				direction = ScrollDirection.UNKNOWN;
			} else if ((x1 - getLeftBound() < scrollView.scrollSensitiveDistance)
					|| (getRightBound() - x1 < scrollView.scrollSensitiveDistance)) {
				// Horizontal needs dx above about 2.2 times dy. For example, dx 30 and dy 10 gives
				// 13.5 > 10, which is horizontal; dx 20 and dy 10 gives 9, which is vertical.
				direction = (dx * .45f > dy) ? ScrollDirection.HORIZONTAL_SCROLL
						: ScrollDirection.VIRTICAL_SCROLL;
			}
		}
		return direction;
	}
}
