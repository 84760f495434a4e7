/*
 * Connects search bar events to the activity: touching an empty box shows keyword tips, and a
 * submitted query runs a search.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.ui.views.SearchListener;

class SearchInputListener implements SearchListener {
    final SearchActivity activity;

    SearchInputListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmptyTouch() {
        this.activity.showTips(this.activity.buildKeywordResult());
    }

    @Override
    public void onSearch(String query) {
        this.activity.doSearch(query);
    }
}
