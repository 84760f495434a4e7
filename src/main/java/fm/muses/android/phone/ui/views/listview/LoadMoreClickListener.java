/*
 * On click, re-enables paging, hides the empty footer and requests the next page using the list's
 * last cached scroll range. Without an adapter it does nothing.
 */
package fm.muses.android.phone.ui.views.listview;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final AsyncLoadListView listView;

    LoadMoreClickListener(AsyncLoadListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        AsyncLoadAdapter adapter = listView.adapter;
        if (adapter != null) {
            adapter.setHasMore(true);
            listView.hideEmptyFooter();
            adapter.loadNextPage(listView.firstVisible, listView.visibleCount,
                    listView.totalCount);
        }
    }
}
