/*
 * ListView paired with an AsyncLoadAdapter that loads data for visible rows once scrolling stops
 * and requests the next page at the end of the list. It registers itself as its own scroll
 * listener, caches the visible range from onScroll and forwards both scroll callbacks to an
 * optional external listener. Touch scrolling or flinging clears the item queue and cancels its
 * drain; going idle queues the visible rows again and restarts the drain. As the adapter's footer
 * listener, it adds or removes the loading and empty footers when those views are set, and it
 * passes network changes to a NetworkStateListener.
 */
package fm.muses.android.phone.ui.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AsyncLoadListView extends ListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemSelectedListener, ListFooterListener {

    AsyncLoadAdapter adapter;
    /**
     * Cached from the latest onScroll and read when loading rows, requesting pages and handling
     * load-more clicks.
     */
    int firstVisible;
    int visibleCount;
    int totalCount;

    private NetworkStateListener networkListener;
    private AbsListView.OnScrollListener scrollListener;
    private View loadingFooter;
    private View emptyFooter;

    private final OnClickListener loadMoreListener = new LoadMoreClickListener(this);

    public AsyncLoadListView(Context context) {
        super(context);
        this.init(context);
    }

    public AsyncLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public AsyncLoadListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.init(context);
    }

    private void init(Context context) {
        // Calls the superclass setter directly, because this class's setOnScrollListener only
        // stores an external listener.
        super.setOnScrollListener(this);
        this.setOnItemSelectedListener(this);
        this.setVerticalFadingEdgeEnabled(false);
        // TRANSCRIPT_MODE_NORMAL scrolls to new items only when the last item is already visible.
        this.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    private boolean isAtEnd() {
        // True when the visible range reaches the list's count; for example, first 10 plus 10
        // visible with 20 rows.
        return firstVisible + visibleCount == getCount();
    }

    public void hideEmptyFooter() {
        // Removal is attempted only when the list has at least one footer.
        if (emptyFooter != null && this.getFooterViewsCount() > 0) {
            this.removeFooterView(emptyFooter);
        }
    }

    @Override
    public void hideLoadingFooter() {
        if (loadingFooter != null && this.getFooterViewsCount() > 0) {
            this.removeFooterView(loadingFooter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach, unloaded rows in the last cached visible range are queued and a new drain
        // task is started.
        if (this.adapter != null) {
            this.adapter.enqueueRange(this.firstVisible, this.visibleCount);
            this.adapter.startQueueTask();
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        AsyncLoadAdapter adapter = this.adapter;
        // Selecting the last row, for example with keyboard navigation, requests the next page;
        // adapter is used without a null check, so setAdapter must come first.
        if (position == this.getCount() - 1) {
            adapter.loadNextPage(this.firstVisible, this.visibleCount, this.totalCount);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork) {
        if (this.networkListener != null) {
            this.networkListener.onNetworkStateChanged(hasNetwork);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        AsyncLoadAdapter adapter = this.adapter;
        if (adapter != null) {
            // Starting to scroll drops queued items and cancels the drain, so rows that scroll
            // past are not loaded.
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                adapter.clearQueue();
                adapter.cancelQueueTask();
            } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // On idle, the cached range from onScroll reflects the final resting position.
                adapter.enqueueRange(this.firstVisible, this.visibleCount);
                adapter.startQueueTask();
                if (this.isAtEnd()) {
                    adapter.loadNextPage(this.firstVisible, this.visibleCount, this.totalCount);
                }
            }
        }

        // The external listener is called after this view has handled the state change.
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        } else if (!(adapter instanceof AsyncLoadAdapter)) {
            throw new IllegalArgumentException("This adapter must be AsyncLoadAdapter"
                    + " or the subclass of AsyncLoadAdapter");
        } else {
            AsyncLoadAdapter asyncAdapter = (AsyncLoadAdapter) adapter;
            // Adding footers before super.setAdapter makes ListView wrap the adapter in one that
            // supports footers; the footers are removed again right after.
            this.showLoadingFooter();
            this.showEmptyFooter();
            super.setAdapter(asyncAdapter);
            this.hideLoadingFooter();
            this.hideEmptyFooter();
            asyncAdapter.setListener(this);
            // Queues every item in the new adapter, not just the visible ones, then starts
            // draining.
            asyncAdapter.enqueueRange(0, adapter.getCount());
            asyncAdapter.startQueueTask();
            // Assigned only after setup, so scroll handling during setup still uses the previous
            // value.
            this.adapter = asyncAdapter;
        }
    }

    @Override
    public void addFooterView(View view) {
    }

    public void setNetworkStateWatcher(NetworkStateListener listener) {
        this.networkListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // Stores the external listener without replacing this view's own registration.
        this.scrollListener = scrollListener;
    }

    @Override
    public void showEmptyFooter() {
        // A footer is added only when none exists yet; selecting the last position then brings it
        // into view.
        if (emptyFooter != null && getFooterViewsCount() == 0) {
            addFooterView(emptyFooter, null, true);
            setSelection(getCount() - 1);
        }
    }

    @Override
    public void showLoadingFooter() {
        if (loadingFooter != null && getFooterViewsCount() == 0) {
            addFooterView(loadingFooter, null, true);
            setSelection(getCount() - 1);
        }
    }
}
