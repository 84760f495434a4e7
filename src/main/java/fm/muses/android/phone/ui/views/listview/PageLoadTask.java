/*
 * Loads one page off the main thread. onPreExecute sets the adapter's loading flag and shows the
 * loading footer, and doInBackground calls loadPage with the scroll range captured at
 * construction. onPostExecute appends the items, refreshes the view and updates hasMore.
 * Completion and cancellation both reset loading and clear pageLoadTask so another page can be
 * requested.
 */
package fm.muses.android.phone.ui.views.listview;

import android.os.AsyncTask;

import java.util.List;

class PageLoadTask extends AsyncTask {

    final AsyncLoadAdapter adapter;

    private final int firstVisible;
    private final int visibleCount;
    private final int totalCount;

    public PageLoadTask(AsyncLoadAdapter adapter, int firstVisible, int visibleCount, int totalCount) {
        this.adapter = adapter;
        this.firstVisible = firstVisible;
        this.visibleCount = visibleCount;
        this.totalCount = totalCount;
    }

    protected List loadPageInBackground(Void... params) {
        return adapter.loadPage(firstVisible, visibleCount, totalCount);
    }

    protected void finishPageLoad(List result) {
        adapter.hideLoadingFooter();
        // appendItems ignores null, so appending and refreshing can run before the null check.
        adapter.appendItems(result);
        adapter.refreshView();
        // A null page shows the empty footer, reports network availability and stops paging until
        // a load-more click turns it back on.
        if (result == null) {
            boolean hasNetwork = adapter.hasNetwork(this.adapter.getContext());
            adapter.showEmptyFooter();
            adapter.notifyNetworkState(hasNetwork);
            adapter.setHasMore(false);
        } else {
            // A full page, 20 of 20, keeps paging on; 19 or fewer ends it.
            if (result.size() < adapter.getPageSize()) {
                adapter.setHasMore(false);
            } else {
                adapter.setHasMore(true);
            }
        }
        adapter.loading = false;
        adapter.pageLoadTask = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPageInBackground(((Void[])params));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        adapter.loading = false;
        adapter.pageLoadTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        finishPageLoad((List) result);
    }

    @Override
    protected void onPreExecute() {
        adapter.loading = true;
        adapter.showLoadingFooter();
    }
}
