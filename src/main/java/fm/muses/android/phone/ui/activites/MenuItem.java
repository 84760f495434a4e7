package fm.muses.android.phone.ui.activites;

import android.view.View;

/**
 * A titled menu row that hands a click to its listener; performClick passes a null view and does
 * nothing when no listener is set.
 */
public class MenuItem {

	public String title;


	private View.OnClickListener clickListener;

	public void performClick() {
		if (this.clickListener != null) {
			this.clickListener.onClick(null);
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

}
