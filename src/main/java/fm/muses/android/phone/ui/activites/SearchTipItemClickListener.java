/*
 * Fills the search box with a tapped suggestion and runs the search for it.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;
import android.widget.AdapterView;

import fm.muses.android.phone.util.Logger;

class SearchTipItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchTipItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(SearchActivity.logTag, "onItemClick position " + position);
        String text = (String) parent.getItemAtPosition(position);
        // setText fires the text watcher synchronously, so applyingTip and setDisableTextChange
        // must wrap it. Otherwise the tap would clear the list and start a new tip lookup.
        this.activity.applyingTip = true;
        this.activity.searchBar.setDisableTextChange(true);
        this.activity.searchInput.setText(text);
        // Places the cursor at the end of the inserted text.
        this.activity.searchInput.setSelection(text.length());
        this.activity.searchBar.setDisableTextChange(false);
        this.activity.applyingTip = false;
        Logger.debug(SearchActivity.logTag, "mOnTipItemClickListener: text - " + text);
        this.activity.searchBar.setClearButtonVisibility(View.GONE);
        this.activity.doSearch(text);
    }
}
