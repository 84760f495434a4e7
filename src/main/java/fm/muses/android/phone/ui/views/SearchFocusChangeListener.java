/*
 * Shows the search bar's clear button only while the input has focus and holds text. Losing focus
 * or having empty text hides it.
 */
package fm.muses.android.phone.ui.views;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

	final SearchBar searchBar;

	SearchFocusChangeListener (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public void onFocusChange (View view, boolean hasFocus) {

		if (hasFocus && searchBar.inputText.getText().length() > 0) {
			searchBar.clearButton.setVisibility(View.VISIBLE);
			return;
		} else {
			searchBar.clearButton.setVisibility(View.GONE);
			return;
		}
	}

}
