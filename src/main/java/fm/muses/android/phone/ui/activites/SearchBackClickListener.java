/*
 * Back button for search: the activity first gets to undo its own state, and it is finished only
 * when handleBack reports nothing was handled.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.handleBack()) {
            this.activity.finish();
        }
    }
}
