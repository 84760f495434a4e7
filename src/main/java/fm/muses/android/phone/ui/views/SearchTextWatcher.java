package fm.muses.android.phone.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import fm.muses.android.phone.R;

class SearchTextWatcher implements TextWatcher {

	final SearchBar searchBar;

	SearchTextWatcher (SearchBar bar) {

		searchBar = bar;
	}

	@Override
	public void afterTextChanged (Editable editable) {

		// While textChangeDisabled is set, the buttons and hasText are left as they
		// were.
		if (!searchBar.textChangeDisabled) {
			// Empty text switches to the voice icon, hides the clear button and clears
			// hasText. Any text does the opposite.
			if (editable.length() == 0) {
				searchBar.clearButton.setVisibility(View.GONE);
				searchBar.searchButton.setImageResource(R.drawable.btn_voice_search);
				searchBar.hasText = false;
			} else {
				searchBar.clearButton.setVisibility(View.VISIBLE);
				searchBar.searchButton.setImageResource(R.drawable.btn_text_search);
				searchBar.hasText = true;
			}
		}
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
	}
}
