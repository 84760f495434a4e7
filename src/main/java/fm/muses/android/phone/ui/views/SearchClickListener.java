/*
 * On click, hides the clear button and hands the current input to the search listener if one is
 * set. Unlike the key listener, it also passes on empty text.
 */
package fm.muses.android.phone.ui.views;

import android.view.View;

import fm.muses.android.phone.util.Logger;

class SearchClickListener implements View.OnClickListener {

	final SearchBar searchBar;

	SearchClickListener (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public void onClick (View view) {

		searchBar.clearButton.setVisibility(View.GONE);
		String s = searchBar.inputText.getText().toString();
		Logger.debug("View", "Text Search text : " + s);
		if (searchBar.searchListener != null) {
			searchBar.searchListener.onSearch(s);
			return;
		}
	}

}
