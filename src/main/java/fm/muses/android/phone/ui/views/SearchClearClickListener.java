/*
 * Empties the search bar's input text whenever the view it listens to is clicked.
 */
package fm.muses.android.phone.ui.views;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

	final SearchBar searchBar;

	SearchClearClickListener (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public void onClick (View view) {

		searchBar.inputText.setText("");
	}

}
