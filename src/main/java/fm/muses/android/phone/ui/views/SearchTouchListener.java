/*
 * On touch-down, empty input notifies the search listener's onEmptyTouch, and non-empty input
 * shows the clear button.
 */
package fm.muses.android.phone.ui.views;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

	final SearchBar searchBar;

	SearchTouchListener (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public boolean onTouch (View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(searchBar.inputText.getText().toString())) {
				if (searchBar.searchListener != null) {
					searchBar.searchListener.onEmptyTouch();
				}
			} else {
				searchBar.setClearButtonVisibility(View.VISIBLE);
			}
		}
		// Returns false so the input still receives the touch for focus and cursor handling.
		return false;
	}

}
