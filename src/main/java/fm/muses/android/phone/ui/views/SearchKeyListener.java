/*
 * Runs a search when the search or enter key is released on the input, and skips it when the text
 * is empty or no listener is set.
 */
package fm.muses.android.phone.ui.views;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {

	final SearchBar searchBar;

	SearchKeyListener (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public boolean onKey (View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)) {
			String s = searchBar.inputText.getText().toString();
			if (!TextUtils.isEmpty(s) && searchBar.searchListener != null) {
				searchBar.searchListener.onSearch(s);
			}
			// The key is consumed even when nothing is searched.
			return true;
		}
		// Other keys and all key-down events return false, so the view still handles them
		// normally.
		return false;
	}

}
