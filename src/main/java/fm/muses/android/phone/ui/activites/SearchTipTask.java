/*
 * Looks up suggestions for one query on a background thread, stores them in the activity's keyword
 * cache and shows them on the UI thread.
 */
package fm.muses.android.phone.ui.activites;

import android.os.AsyncTask;
import android.text.TextUtils;

import fm.muses.android.phone.ui.activites.downloadsearch.SearchHistory;
import fm.muses.android.phone.ui.activites.downloadsearch.SearchTips;
import fm.muses.android.phone.util.Logger;

class SearchTipTask extends AsyncTask<String, Void, SearchTips> {
    final SearchActivity activity;

    SearchTipTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs inside doInBackground. A cancelled task or an empty query yields null. Only non-null
     * tips are cached, so a lookup that found nothing is started again on the next edit to the
     * same text.
     */
    protected SearchTips lookupTip(String... params) {
        if (isCancelled()) {
            return null;
        }
        SearchTips searchTips = null;
        String query = params[0];
        if (!TextUtils.isEmpty(query) && (searchTips = SearchHistory.fetchTips(query)) != null) {
            this.activity.keywordCache.put(query, searchTips);
        }
        return searchTips;
    }

    protected void showTipResult(SearchTips result) {
        Logger.debug(SearchActivity.logTag, "reuslt:" + result);

        // A null result, or a task that has been cancelled, leaves the tips list as it is instead
        // of replacing it.
        if (!isCancelled() && result != null) {
            this.activity.showTips(result);
        }
    }

    @Override
    protected SearchTips doInBackground(String... params) {
        return lookupTip(params);
    }

    @Override
    protected void onPostExecute(SearchTips result) {
        showTipResult(result);
    }
}
